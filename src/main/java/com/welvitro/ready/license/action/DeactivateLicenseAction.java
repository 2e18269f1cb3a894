/*
 * Deactivates the license of one module, passed as the action parameter, so the license can be
 * used on another machine. perform sets up a proxy, backs up the license and asks the module's
 * license manager service to deactivate it. On success it invalidates and deletes the local
 * license and posts a LicenseLostMessage asynchronously on the event bus. The backup is cleared at
 * the end of a normal run, and the proxy is restored on every exit path, including the early
 * return and exceptions.
 */
package com.welvitro.ready.license.action;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.google.inject.Inject;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.protection.BackupLicense;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.proxy.ProtectionProxyHandler;

import java.util.ArrayList;
import java.util.List;

@ActionConfiguration( targetType = Workspace.class )
public class DeactivateLicenseAction extends AbstractSoapUIAction<Workspace>
{
	private BackupLicense backupLicense;
	private ProtectionProxyHandler protectionProxyHandler;
	private LicenseManagerServiceFactory licenseServiceFactory;

	public DeactivateLicenseAction()
	{
		super( "Deactivate License", "Deactivate license so it can be used on another machine" );
	}

	@Inject
	public void setBackupLicense( BackupLicense backupLicense )
	{
		this.backupLicense = backupLicense;
	}

	@Inject
	public void setProtectionProxyHandler( ProtectionProxyHandler protectionProxyHandler )
	{
		this.protectionProxyHandler = protectionProxyHandler;
	}

	@Inject
	public void setLicenseServiceFactory( LicenseManagerServiceFactory licenseServiceFactory )
	{
		this.licenseServiceFactory = licenseServiceFactory;
	}

	@Override
	public void perform( Workspace workspace, Object o )
	{
		// The parameter must be a LicensedModule; any other type throws ClassCastException before
		// the proxy is set up.
		final LicensedModule licensedModule = ( LicensedModule )o;
		try
		{
			// This call sits inside the try, so the finally block restores the proxy even if this
			// call or any later step throws.
			protectionProxyHandler.setUpProxy();

			// The backup is taken before anything changes, so revert can bring the license back if
			// deactivation fails.
			backupLicense.backup();

			Analytics.trackAction( ReadyApiActions.DEACTIVATE_LICENSE );
			boolean licenseNeededToBeReinstalled = false;
			List<LicensedModule> deactivatedSuccessfullyModules = new ArrayList<LicensedModule>();
			LicenseManagerService licenseManagerService = licenseServiceFactory.getLicenseManagerServiceForModule( licensedModule );
			if( canDeactivateLicense( licenseManagerService ) )
			{
				int licenseCount = licenseManagerService.deactivateLicense( UISupport.getMainFrame() );
				// A count of 0 or 1 counts as failure. The backup is reverted while the list is
				// still empty, an error is shown, and the method returns without clearing the
				// backup.
				if( licenseCount == 0 || licenseCount == 1 )
				{
					backupLicense.revert( deactivatedSuccessfullyModules );
					UISupport.showErrorMessage( "Failed to deactivate " + licensedModule.name() + " license. License is still active!" );
					return;
				}
				UISupport.showInfoMessage( licensedModule.name() + " license was deactivated successfully!" );
				deactivatedSuccessfullyModules.add( licensedModule );
				// Local cleanup happens only after a successful deactivation: invalidate first,
				// then delete, then notify listeners.
				licenseManagerService.invalidateLicense();
				licenseManagerService.deleteExistingLicense();
				ReadyApiCoreModule.getEventBus().postAsync( new LicenseLostMessage( licensedModule.name(),
						LicenseLostMessage.Reason.LicenseDeactivated ) );
				// Setting this flag suppresses the "No license was deactivated" message below.
				licenseNeededToBeReinstalled = true;
			}
			else
			{
				// A present license that fails canDeactivateLicense only gets an info message. An
				// absent license gets no message here, only the one below.
				if( licenseManagerService.isLicensePresent() )
				{
					UISupport.showInfoMessage( licensedModule.name() + ": Deactivation is not required for floating/inactive/expired/Trial licenses!. It will skipped." );
				}
			}

			if( !licenseNeededToBeReinstalled )
			{
				UISupport.showInfoMessage( "No license was deactivated!" );
			}
			backupLicense.clearBackUp();
		}
		finally
		{
			protectionProxyHandler.restore();
		}
	}

	/**
	 * Deactivation is allowed only when the license is checked, is not a trial and is not
	 * floating; all three conditions must hold.
	 */
	public boolean canDeactivateLicense( LicenseManagerService licenseManagerService )
	{
		return licenseManagerService.isLicenseChecked()
				&& !licenseManagerService.getLicenseData().isTrial()
				&& !licenseManagerService.isFloatingLicense();
	}

}
