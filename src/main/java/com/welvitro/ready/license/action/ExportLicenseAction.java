/*
 * Exports the license files into a zip archive, taking every module from
 * LicensedModule.getReadyApiLicensedModules that has a license present. The archive is built in a
 * fresh directory under the system temp directory. It is then copied to a file that the user picks
 * in a save dialog or that the caller passes in. Any failure is logged and is not shown to the
 * user.
 */
package com.welvitro.ready.license.action;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.UISupport;
import com.google.inject.Inject;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.protection.LicensedModule;

import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionConfiguration( targetType = Workspace.class )
public class ExportLicenseAction extends AbstractAction
{

	private static Logger logger = LoggerFactory.getLogger( ExportLicenseAction.class );

	/**
	 * Size of the shared copy buffer and of the BufferedInputStream that wraps each license file.
	 */
	static final int BUFFER_SIZE = 2048;

	private LicenseManagerServiceFactory licenseServiceFactory;

	public ExportLicenseAction()
	{
		super( "Export" );
		putValue( Action.SHORT_DESCRIPTION, "Exports installed licenses" );
	}

	@Inject
	public void setLicenseServiceFactory( LicenseManagerServiceFactory licenseServiceFactory )
	{
		this.licenseServiceFactory = licenseServiceFactory;
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		try
		{
			// A null result means the dialog was cancelled, and nothing is built or written.
			File file = UISupport.getFileDialogs().saveAs( this, "Export licenses", null, null, new File( "licenses.zip" ) );
			if( file == null )
			{
				return;
			}

			// The archive is built only after a target is chosen. Any exception from building or
			// copying is caught and logged below.
			SoapUITools.copyFile( createLicenseArchive(), file, true );
			Analytics.trackAction( ReadyApiActions.LICENSE_EXPORTED );
		}
		catch( Exception ex )
		{
			logger.error( "Failed to export license.", ex );
		}
	}

	/**
	 * Same as actionPerformed but without a dialog; a null file returns before any archive is
	 * built.
	 */
	public void actionPerformedWithFile( File file )
	{
		try
		{
			if( file == null )
			{
				return;
			}

			SoapUITools.copyFile( createLicenseArchive(), file, true );
			Analytics.trackAction( ReadyApiActions.LICENSE_EXPORTED );
		}
		catch( Exception ex )
		{
			logger.error( "Failed to export license.", ex );
		}
	}

	private File createLicenseArchive() throws IOException
	{
		// A random UUID gives each export its own directory, so repeated exports never share one
		// licenses.zip.
		String outputDir = System.getProperty( "java.io.tmpdir" ) + File.separator + UUID.randomUUID().toString();
		new File( outputDir ).mkdir();
		File outputFile = new File( outputDir + File.separator + "licenses.zip" );
		outputFile.createNewFile();

		ZipOutputStream zipOutputStream = new ZipOutputStream( new FileOutputStream( outputFile ) );

		byte[] data = new byte[BUFFER_SIZE];

		for( LicensedModule module : LicensedModule.getReadyApiLicensedModules() )
		{
			LicenseManagerService ms = licenseServiceFactory.getLicenseManagerServiceForModule( module );
			if( ms.isLicensePresent() )
			{
				// Each entry is named after the license file's base name. ZipOutputStream rejects
				// a duplicate entry name with a ZipException.
				File licenseFile = new File( ms.getLicenseFilePath() );

				ZipEntry entry = new ZipEntry( licenseFile.getName() );
				zipOutputStream.putNextEntry( entry );

				FileInputStream fileInputStream = new FileInputStream( licenseFile );
				BufferedInputStream origin = new BufferedInputStream( fileInputStream, BUFFER_SIZE );

				int count;

				// Copies in chunks of up to BUFFER_SIZE bytes until read returns -1 at end of
				// file; the same data array is reused for every file.
				while( ( count = origin.read( data, 0, BUFFER_SIZE ) ) != -1 )
				{
					zipOutputStream.write( data, 0, count );
					zipOutputStream.flush();
				}

				fileInputStream.close();
			}
		}

		// Closing writes the zip's central directory, so the archive is complete only after this
		// call.
		zipOutputStream.close();

		// If no module has a license present, the archive contains no entries.
		return outputFile;
	}

}
