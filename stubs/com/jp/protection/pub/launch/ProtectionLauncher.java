// Stand-in for the Protection! licensing library's ProtectionLauncher: only the members the license module calls.
// It never lets a license pass: the vendor's public key and activation server are not available here.
package com.jp.protection.pub.launch;

import com.jp.protection.pub.License;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ProtectionLauncher
{
	public ProtectionLauncher( ProtectionLauncherConfig config )
	{
	}

	public License readLicense( File licenseFile ) throws IOException
	{
		if( licenseFile == null || !licenseFile.isFile() )
			throw new FileNotFoundException( "License file not found: " + licenseFile );

		// Nothing is read into a License: without the vendor's public key no license can be verified.
		throw new IOException( "The license in " + licenseFile
				+ " can't be verified: the vendor's public key is not available here" );
	}

	public boolean checkOnline( License license )
	{
		// No activation server here: the online check always refuses.
		return false;
	}

	public int deactivateLicense( License license )
	{
		// No activation server here: no license is deactivated.
		return 0;
	}

	public boolean unlockLicense()
	{
		// Nothing is checked out here, so there is nothing to unlock.
		return false;
	}
}
