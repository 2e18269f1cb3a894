// Stand-in for the Protection! licensing library's LicensingService: only the members the license module calls.
package com.jp.protection.pub.pro.lserver;

import java.util.Map;

public interface LicensingService
{
	LicensingServiceResult.LicenseResult getLicense( LicenseData.Request request, Map attributes );
}
