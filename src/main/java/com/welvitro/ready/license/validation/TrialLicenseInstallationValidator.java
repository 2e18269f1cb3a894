/*
 * Decides whether a trial license may be installed for a module. Non-trial licenses, and data
 * flagged to skip user interaction, pass straight through. If the module already has a valid
 * professional license, the user is told, the trial file is deleted and the method returns without
 * error. Otherwise the installation type and trial version stored in the injected UserPreferences
 * decide, and a refusal throws; both setters must have run before validateLicense.
 */
package com.welvitro.ready.license.validation;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.preferences.UserPreferences;
import com.google.inject.Inject;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.license.LicenseData;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.LicenseType;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicensedModule;

import java.io.File;

/**
 * Allows you to install a single trial license for a single version of each module. When that is used you
 * won't be able to install a trial again.
 *
 */
public class TrialLicenseInstallationValidator implements LicenseInstallationValidator {
	/**
	 * These are installation type codes compared with getInstallationType; any other returned
	 * value refuses the trial.
	 */
	public static final int NOT_INSTALLED = -1;
	public static final int TRIAL_LICENSE = 0;
	private UserPreferences userPreferences;
	private LicenseManagerServiceFactory licenseManagerServiceFactory;

	public TrialLicenseInstallationValidator() {
	}

	@Inject
	public void setLicenseManagerServiceFactory( LicenseManagerServiceFactory licenseManagerServiceFactory ) {
		this.licenseManagerServiceFactory = licenseManagerServiceFactory;
	}

	@Inject
	public void setUserPreferences( UserPreferences userPreferences ) {
		this.userPreferences = userPreferences;
	}

	@Override
	public void validateLicense( File licenseFile, LicenseData licenseData ) throws InvalidLicenseException {
		if( !licenseData.getType().equals( LicenseType.TRIAL ) ) {
			return;
		}
		if( licenseData.shouldSkipUserInteraction() ) {
			return;
		}
		LicensedModule licensedModule = licenseData.getLicensedModule();

		LicenseManagerService licenseManagerService = licenseManagerServiceFactory.getLicenseManagerServiceForModule(
			licensedModule );
		if( hasValidProfessionalLicense( licenseManagerService ) ) {
			UISupport.showInfoMessage( "A valid professional license exists for module " + licensedModule.name()
							+ ". Trial license will not be installed" );
			// The file is removed and no exception follows, so the caller sees a pass.
			licenseFile.delete();
			return;
		}

		int productVersion = userPreferences.getInstallationType( licensedModule.name() );
		boolean isAllowed = false;
		// For example, a trial recorded for version 1.2 is allowed again when the core version is
		// 1.3, and refused when the core version is still 1.2.
		if( productVersion == NOT_INSTALLED ) {
			isAllowed = true;
		}
		else if( productVersion == TRIAL_LICENSE &&
						isVersionAfter( ReadyApiCoreModule.READY_API_VERSION, userPreferences.getTrialVersion( licensedModule.name() ) ) ) {
			isAllowed = true;
		}
		if( !isAllowed ) {
			throw new InvalidLicenseException( "Can't install the " + licensedModule + " trial license when a trial/standard" +
							" license has been used once." );
		}
	}

	private boolean hasValidProfessionalLicense( LicenseManagerService licenseManagerService ) {
		if( licenseManagerService.isLicenseValid() && licenseManagerService.getLicenseData().isProfessionalLicense() ) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true only when firstVersion is strictly newer, compared by major and then minor.
	 * Only the first two dot-separated parts are read, so 1.2.5 against 1.2.9 counts as not newer.
	 * A string with fewer than two parts or with non-numeric parts throws.
	 */
	private boolean isVersionAfter( String firstVersion, String secondVersion ) {
		if( firstVersion.equals( secondVersion ) ) {
			return false;
		}
		String[] prevSplit = firstVersion.split( "\\." );
		int prevMajor = Integer.valueOf( prevSplit[0] );
		int prevMinor = Integer.valueOf( prevSplit[1] );
		String[] newSplit = secondVersion.split( "\\." );
		int newMajor = Integer.valueOf( newSplit[0] );
		int newMinor = Integer.valueOf( newSplit[1] );
		boolean isAllowed = false;
		// For example, 2.0 against 1.9 is newer by major, 1.3 against 1.2 is newer by minor, and
		// 1.1 against 1.2 stays false.
		if( prevMajor > newMajor ) {
			isAllowed = true;
		}
		else if( prevMajor == newMajor ) {
			if( prevMinor > newMinor ) {
				isAllowed = true;
			}
		}
		if( !isAllowed ) {
			return false;
		}
		return true;
	}
}
