/*
 * Rejects a license whose start date has not yet passed by throwing InvalidLicenseException, which
 * stops the installation.
 */
package com.welvitro.ready.license.validation;

import com.welvitro.ready.license.LicenseData;
import com.welvitro.ready.license.exception.InvalidLicenseException;

import java.io.File;
import java.util.Date;

public class LicenseStartDateValidator implements LicenseInstallationValidator
{
	@Override
	public void validateLicense( File licenseFile, LicenseData licenseData ) throws InvalidLicenseException
	{
		// before() is strict, so a start date equal to the current instant is also rejected; a
		// null start date would throw NullPointerException.
		if( !licenseData.getLicenseStartDate().before( new Date() )) {
			throw new InvalidLicenseException( "Can't install " + licenseData.getLicensedModule() + " license before start date. License is valid from : "
							+ licenseData.getLicenseStartDate().toString() );
		}
	}
}
