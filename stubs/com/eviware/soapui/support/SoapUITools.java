// Stand-in for the SoapUI host's tool helpers: only the members the license module calls.
package com.eviware.soapui.support;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class SoapUITools
{
	public static void openURL( String url )
	{
		// there is no browser here
		System.out.println( "Opening URL: " + url );
	}

	public static void copyFile( File source, File target, boolean overwrite ) throws IOException
	{
		if( overwrite )
		{
			Files.copy( source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING );
		}
		else
		{
			Files.copy( source.toPath(), target.toPath() );
		}
	}
}
