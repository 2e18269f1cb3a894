// Stand-in for the License4J library's LicenseManager: only the members the license module calls.
package com.smardec.license4j;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class LicenseManager
{
	private LicenseManager()
	{
	}

	public static void setPublicKey( String key )
	{
		// No key verifies a license here: see isValid.
	}

	public static License loadLicense( InputStream in ) throws LicenseNotFoundException, IOException
	{
		if( in == null )
			throw new LicenseNotFoundException( "No license to load" );

		Properties properties = new Properties();
		properties.load( in );
		License license = new License();
		for( String name : properties.stringPropertyNames() )
			license.addFeature( name, properties.getProperty( name ) );
		return license;
	}

	public static boolean isValid( License license )
	{
		// The vendor's signature scheme and key are not available here, so no license can be
		// verified: every license is invalid, whatever public key was set.
		return false;
	}
}
