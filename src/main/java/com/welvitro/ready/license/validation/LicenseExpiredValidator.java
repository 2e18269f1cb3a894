/*
 * Checks whether installed license data is expired and, if so, only logs an error. It never
 * throws, so an expired license does not stop installation.
 */
package com.welvitro.ready.license.validation;

import com.welvitro.ready.license.LicenseData;
import com.welvitro.ready.license.exception.InvalidLicenseException;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseExpiredValidator implements LicenseInstallationValidator
{
	private static Logger logger = LoggerFactory.getLogger( LicenseExpiredValidator.class );

	@Override
	public void validateLicense( File licenseFile, LicenseData licenseData ) throws InvalidLicenseException {
		// Only the expired case is reported, and the message uses the module's name().
		if( licenseData.isExpired() ) {
			logger.error( licenseData.getLicensedModule().name() + " license is expired. Pro features will not be enabled." );
		}
	}
}
