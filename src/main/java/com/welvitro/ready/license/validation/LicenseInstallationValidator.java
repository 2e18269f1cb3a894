package com.welvitro.ready.license.validation;

import com.welvitro.ready.license.LicenseData;
import com.welvitro.ready.license.exception.InvalidLicenseException;

import java.io.File;

/**
 * A normal return accepts the license for this one check. An exception rejects it.
 */
public interface LicenseInstallationValidator
{
	/**
	 * Validates a license file. Validator may throw an exception if license can't be used
	 *
	 */
	public void validateLicense(File licenseFile, LicenseData licenseData ) throws InvalidLicenseException;
}
