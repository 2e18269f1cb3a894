// Stand-in for the License4J library's LicenseManager: only the members the licence module calls.
package com.smardec.license4j;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class LicenseManager
{
	private static String publicKey;

	private LicenseManager()
	{
	}

	public static void setPublicKey( String key )
	{
		publicKey = key;
	}

	public static License loadLicense( InputStream in ) throws LicenseNotFoundException, IOException
	{
		if( in == null )
			throw new LicenseNotFoundException( "No licence to load" );

		Properties properties = new Properties();
		properties.load( in );
		License license = new License();
		for( String name : properties.stringPropertyNames() )
			license.addFeature( name, properties.getProperty( name ) );
		return license;
	}

	public static boolean isValid( License license )
	{
		// The vendor's signature scheme and key are not available here, so no licence can be
		// verified: every licence is invalid, whatever public key was set.
		return false;
	}
}
