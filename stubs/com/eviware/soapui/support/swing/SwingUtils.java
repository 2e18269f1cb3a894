// Stand-in for the SoapUI host's Swing helpers: only the members the license module calls.
package com.eviware.soapui.support.swing;

public class SwingUtils
{
	public static void exit( int status )
	{
		System.exit( status );
	}
}
