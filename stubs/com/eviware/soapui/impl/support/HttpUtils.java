// Stand-in for the SoapUI host's HTTP helpers: only the members the license module calls.
package com.eviware.soapui.impl.support;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class HttpUtils
{
	public static String urlEncodeWithUtf8( String value )
	{
		if( value == null )
		{
			return "";
		}
		return URLEncoder.encode( value, StandardCharsets.UTF_8 );
	}
}
