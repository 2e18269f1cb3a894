// Stand-in for the SoapUI host's settings: only the members the license module calls.
package com.eviware.soapui.model.settings;

import java.util.Properties;

public class Settings
{
	private final Properties properties = new Properties();

	public void setBoolean( String name, boolean value )
	{
		properties.setProperty( name, String.valueOf( value ) );
	}

	public Properties getProperties()
	{
		return properties;
	}
}
