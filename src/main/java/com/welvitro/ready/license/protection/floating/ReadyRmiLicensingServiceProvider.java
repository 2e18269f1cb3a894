/*
 * Registers this provider with the licensing provider factory using the first configured licensing
 * server. When the factory builds a service, it gets a wrapper that posts the server address and
 * the requested product on the core event bus before each license request is forwarded.
 * registerProvider has to run before the factory can hand out this provider.
 * createLicensingServiceImpl then uses the address and base attributes that the superclass holds.
 */
package com.welvitro.ready.license.protection.floating;

import com.jp.protection.pub.launch.LicensingServerConnectionConfig;
import com.jp.protection.pub.launch.ProtectionLauncherConfig;
import com.jp.protection.pub.pro.lserver.LicenseData;
import com.jp.protection.pub.pro.lserver.LicensingService;
import com.jp.protection.pub.pro.lserver.LicensingServiceProviderFactory;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;
import com.jp.protection.pub.pro.lserver.rmi.RemoteLicensingService;
import com.jp.protection.pub.pro.lserver.rmi.RmiLicensingServiceProvider;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.license.events.LicenseServerAddressMessage;

import dev.util.StringUtils;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

public class ReadyRmiLicensingServiceProvider extends RmiLicensingServiceProvider
{
	/**
	 * Stores the first connection config in the static field and registers this class under that
	 * config's name, address, login, password and default flag. Returns without registering when
	 * no config has ever been stored. When the array is null, the field keeps whatever an earlier
	 * call stored. A non-null array must hold at least one element.
	 */
	public static void registerProvider( ProtectionLauncherConfig launcherConfig )
	{
		final LicensingServerConnectionConfig[] licensingServerConnConfigs = launcherConfig.getLicensingServerConnectionConfigs();
		if( licensingServerConnConfigs != null )
			licensingServerConfig = licensingServerConnConfigs[0];

		if( licensingServerConfig == null )
			return;

		final LicensingServiceProviderFactory licensingServiceProviderFactory = LicensingServiceProviderFactory
				.getInstance();

		licensingServiceProviderFactory.registerProvider(
				licensingServerConfig.getName(),
				ReadyRmiLicensingServiceProvider.class,
				licensingServerConfig.getAddress(),
				licensingServerConfig.getLogin(),
				licensingServerConfig.getPassword(),
				licensingServerConfig.isDefault() );

	}

	// Connection settings of the first configured licensing server
	private static LicensingServerConnectionConfig licensingServerConfig;

	/**
	 * Forwards every call to the superclass. getLicense first posts the address message with
	 * postAsync, so listeners may get it after the license call has already returned.
	 */
	public static class ReadyLicensingServiceImpl extends LicensingServiceImpl
	{
		private String serverAddress;

		public ReadyLicensingServiceImpl( String serverAddress, RemoteLicensingService remoteLicensingService )
		{
			super( remoteLicensingService );
			this.serverAddress = serverAddress;
		}

		@Override
		public LicensingServiceResult.LicenseResult getLicense( LicenseData.Request request, Map map )
		{
			ReadyApiCoreModule.getEventBus().postAsync( new LicenseServerAddressMessage( serverAddress, request.getProduct() ) );
			return super.getLicense( request, map );
		}
	}

	@Override
	protected LicensingService createLicensingServiceImpl( Map attributes )
	{
		try
		{
			// Fails before any remote call is made when no address has been set.
			if( StringUtils.noValue( fAddress ) )
				throw new IllegalStateException( "Licensing Server address is not specified" );

			// Per-call attributes are put after the provider's own, so on a duplicate key the
			// caller's value wins.
			Map mergedAttrs = new HashMap();
			mergedAttrs.putAll( fAttributes );
			if( attributes != null )
				mergedAttrs.putAll( attributes );

			return new ReadyLicensingServiceImpl( fAddress, getRemoteLicensingServer().createLicensingService( mergedAttrs ) );
		}
		catch( RemoteException e )
		{
			// The remote failure is wrapped in an unchecked exception because this method declares
			// no checked exceptions.
			throw new RuntimeException( "Failed to create RMI service for floating license server.", e );
		}
	}
}
