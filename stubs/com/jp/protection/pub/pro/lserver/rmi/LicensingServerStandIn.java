// Stand-in for the Protection! floating license server (reached over RMI in the real library): in process, no RMI registry.
// It refuses every license request: no floating license is available here.
package com.jp.protection.pub.pro.lserver.rmi;

import com.jp.protection.pub.pro.lserver.LicenseData;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;

import java.util.Map;

public class LicensingServerStandIn implements RemoteLicensingServer
{
	private final String address;

	public LicensingServerStandIn( String address )
	{
		this.address = address;
	}

	@Override
	public RemoteLicensingService createLicensingService( Map attributes )
	{
		return new RemoteLicensingService()
		{
			@Override
			public LicensingServiceResult.LicenseResult getLicense( LicenseData.Request request, Map requestAttributes )
			{
				String product = request == null ? null : request.getProduct();
				return new LicensingServiceResult.LicenseResult( null, "Licensing server " + address + " refused the license for "
						+ product + ": no floating license is available here" );
			}
		};
	}
}
