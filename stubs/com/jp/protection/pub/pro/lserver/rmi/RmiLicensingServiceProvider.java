// Stand-in for the Protection! licensing library's RmiLicensingServiceProvider: only the members the license module calls.
package com.jp.protection.pub.pro.lserver.rmi;

import com.jp.protection.pub.pro.lserver.LicenseData;
import com.jp.protection.pub.pro.lserver.LicensingService;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;

import java.rmi.RemoteException;
import java.util.Map;

public abstract class RmiLicensingServiceProvider
{
	protected String fAddress;
	protected Map fAttributes;

	public void init( String address, Map attributes )
	{
		fAddress = address;
		fAttributes = attributes;
	}

	public LicensingService getLicensingService( Map attributes )
	{
		return createLicensingServiceImpl( attributes );
	}

	protected abstract LicensingService createLicensingServiceImpl( Map attributes );

	protected RemoteLicensingServer getRemoteLicensingServer()
	{
		return new LicensingServerStandIn( fAddress );
	}

	public static class LicensingServiceImpl implements LicensingService
	{
		private final RemoteLicensingService remote;

		public LicensingServiceImpl( RemoteLicensingService remote )
		{
			this.remote = remote;
		}

		@Override
		public LicensingServiceResult.LicenseResult getLicense( LicenseData.Request request, Map attributes )
		{
			try
			{
				return remote.getLicense( request, attributes );
			}
			catch( RemoteException e )
			{
				return new LicensingServiceResult.LicenseResult( null, e.getMessage() );
			}
		}
	}
}
