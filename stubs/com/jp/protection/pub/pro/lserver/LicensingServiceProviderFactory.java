// Stand-in for the Protection! licensing library's LicensingServiceProviderFactory: only the members the license module calls.
package com.jp.protection.pub.pro.lserver;

import com.jp.protection.pub.pro.lserver.rmi.RmiLicensingServiceProvider;

import java.util.HashMap;
import java.util.Map;

public class LicensingServiceProviderFactory
{
	private static final LicensingServiceProviderFactory INSTANCE = new LicensingServiceProviderFactory();

	private RmiLicensingServiceProvider defaultProvider;

	public static LicensingServiceProviderFactory getInstance()
	{
		return INSTANCE;
	}

	public synchronized void registerProvider( String name, Class<? extends RmiLicensingServiceProvider> providerClass, String address,
			String login, String password, boolean isDefault )
	{
		RmiLicensingServiceProvider provider;
		try
		{
			provider = providerClass.getDeclaredConstructor().newInstance();
		}
		catch( ReflectiveOperationException e )
		{
			throw new IllegalArgumentException( "Can't create licensing service provider " + providerClass.getName(), e );
		}

		Map<String, Object> attributes = new HashMap<String, Object>();
		if( login != null )
			attributes.put( "login", login );
		if( password != null )
			attributes.put( "password", password );
		provider.init( address, attributes );

		if( isDefault || defaultProvider == null )
			defaultProvider = provider;
	}

	public synchronized LicensingService getDefaultLicensingService( Map attributes )
	{
		if( defaultProvider == null )
			throw new IllegalStateException( "No licensing service provider is registered" );
		return defaultProvider.getLicensingService( attributes );
	}
}
