// Stand-in for the Protection! library's dev.util.StringUtils: only the members the license module calls.
package dev.util;

public class StringUtils
{
	public static boolean noValue( String value )
	{
		return value == null || value.trim().isEmpty();
	}
}
