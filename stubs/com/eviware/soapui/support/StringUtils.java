// Stand-in for the SoapUI host's string helpers: only the members the license module calls.
package com.eviware.soapui.support;

public class StringUtils
{
	public static boolean hasContent( String value )
	{
		return value != null && !value.isBlank();
	}

	public static boolean isNullOrEmpty( String value )
	{
		return value == null || value.isEmpty();
	}

	public static String removeSingleAndDoubleQuotes( String value )
	{
		String result = value;
		while( result != null && result.length() >= 2 && isQuote( result.charAt( 0 ) )
				&& result.charAt( result.length() - 1 ) == result.charAt( 0 ) )
		{
			result = result.substring( 1, result.length() - 1 );
		}
		return result;
	}

	private static boolean isQuote( char c )
	{
		return c == '\'' || c == '"';
	}
}
