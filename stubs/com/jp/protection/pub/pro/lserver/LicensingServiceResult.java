// Stand-in for the Protection! licensing library's LicensingServiceResult: only the members the license module calls.
package com.jp.protection.pub.pro.lserver;

import com.jp.protection.pub.License;

public class LicensingServiceResult
{
	public static class LicenseResult
	{
		private final License license;
		private final String message;

		public LicenseResult( License license, String message )
		{
			this.license = license;
			this.message = message;
		}

		public License getLicense()
		{
			return license;
		}

		public String getMessage()
		{
			return message;
		}
	}
}
