/*
 * Swing action that opens the license manager when a feature needs a license, then reports whether
 * a SoapUIPro or ServiceV license was valid. The first instance constructed is kept in a static
 * field, and the static perform methods delegate to it. A constructed and injected instance must
 * therefore exist before those methods are called. Validity of both modules is read before and
 * after the license manager runs, which is how newly valid licenses are detected.
 */
package com.welvitro.ready.license.action;

import com.eviware.soapui.support.UISupport;
import com.google.inject.Inject;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.protection.LicensedModule;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class EnterMissingLicenseAction extends AbstractAction
{

	private LicenseManagerAction licenseManagerAction;
	private LicenseManagerServiceFactory licenseServiceFactory;

	private static EnterMissingLicenseAction instance;

	public EnterMissingLicenseAction()
	{
		super( "This feature requires a license. Click to update license." );
		// Later instances do not replace the stored one.
		if( instance == null )
		{
			instance = this;
		}
	}

	@Inject
	public void setLicenseManagerAction( LicenseManagerAction licenseManagerAction )
	{
		this.licenseManagerAction = licenseManagerAction;
	}

	@Inject
	public void setLicenseServiceFactory( LicenseManagerServiceFactory licenseServiceFactory )
	{
		this.licenseServiceFactory = licenseServiceFactory;
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		performAndCheckLicense( true );
	}

	public static EnterMissingLicenseAction getInstance()
	{
		return instance;
	}

	public static boolean perform()
	{
		return instance.performAndCheckLicense( true );
	}

	public static boolean performWithoutReopenMessage()
	{
		return instance.performAndCheckLicense( false );
	}

	private boolean performAndCheckLicense( boolean showReopenMessage )
	{
		boolean proLicenseExist = isSoapUIProLicenseValid();
		boolean serviceVLicenseExist = isServiceVLicenseValid();

		// Opens the license manager with a null target and parameter; LicenseManagerAction.perform
		// reads neither.
		licenseManagerAction.perform( null, null );

		// The reopen message appears only when the caller asked for it and a module that was not
		// valid before is valid now.
		if( ( ( !proLicenseExist && isSoapUIProLicenseValid() )
				|| ( !serviceVLicenseExist && isServiceVLicenseValid() ) )
				&& showReopenMessage )
		// inform user to reopen editors requiring the new license
		{
			UISupport.showInfoMessage( "Please reopen editors/windows requiring license to active" );
		}

		// The result reflects the state before the manager opened. For example, if neither license
		// was valid and the user installs one in the dialog, this still returns false.
		if( proLicenseExist == false && serviceVLicenseExist == false )
		{
			return false;
		}

		return true;
	}

	private boolean isServiceVLicenseValid()
	{
		return licenseServiceFactory.getLicenseManagerServiceForModule( LicensedModule.ServiceV ).isLicenseValid();
	}

	private boolean isSoapUIProLicenseValid()
	{
		return licenseServiceFactory.getLicenseManagerServiceForModule( LicensedModule.SoapUIPro ).isLicenseValid();
	}
}
