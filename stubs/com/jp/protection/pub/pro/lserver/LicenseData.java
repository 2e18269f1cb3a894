// Stand-in for the Protection! licensing library's LicenseData: only the members the license module calls.
package com.jp.protection.pub.pro.lserver;

public class LicenseData
{
	public static class Request
	{
		private final String product;

		public Request( String product )
		{
			this.product = product;
		}

		public String getProduct()
		{
			return product;
		}
	}
}
