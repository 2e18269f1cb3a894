// Stand-in for the SoapUI host's core (settings holder): only the members the license module calls.
package com.eviware.soapui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import com.eviware.soapui.model.settings.Settings;

public class SoapUICore
{
	private final Settings settings = new Settings();

	public Settings getSettings()
	{
		return settings;
	}

	public void saveSettings() throws IOException
	{
		File file = new File( System.getProperty( "user.home" ), "soapui-settings.xml" );
		try( OutputStream out = new FileOutputStream( file ) )
		{
			settings.getProperties().storeToXML( out, "SoapUI settings" );
		}
	}
}
