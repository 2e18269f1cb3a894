/*
 * Reads a module's license through SoapuiProtectionSupport and records the result in two places:
 * the shared LicenseState and its own status field, which stays UNDETERMINED until checkLicense
 * first runs. The two date queries change neither.
 */
package com.welvitro.ready.license.protection;

import com.google.inject.Inject;
import com.jp.protection.pub.License;
import com.welvitro.ready.license.LicenseState;
import com.welvitro.ready.license.LicenseValidationStatus;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.util.LicenseUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks the license of one module and keeps the outcome in its {@link LicenseState}.
 */
public class ProtectionLicense {
    private static Logger logger = LoggerFactory.getLogger(ProtectionLicense.class);

    private final SoapuiProtectionSupport soapuiProtectionSupport;
    private final LicenseState licenseState;
    private LicenseValidationStatus licenseValidationStatus = LicenseValidationStatus.UNDETERMINED;

    @Inject
    public ProtectionLicense(SoapuiProtectionSupport soapuiProtectionSupport, LicenseState licenseState) {
        this.soapuiProtectionSupport = soapuiProtectionSupport;
        this.licenseState = licenseState;
    }

    public SoapuiProtectionSupport getSoapuiProtectionSupport() {
        return soapuiProtectionSupport;
    }

    public LicenseValidationStatus getLicenseValidationStatus() {
        return licenseValidationStatus;
    }

    public boolean checkLicenseExpired() {
        License license = readLicenseIfPossible();
        // An unreadable or missing license answers false here, so it counts as not expired.
        return license != null && license.getLicenseExpireDate().before(new Date());
    }

    public boolean isStartDateInFuture() {
        License license = readLicenseIfPossible();
        // The same rule as above applies: no readable license means the start date is not in the
        // future.
        return license != null && license.getLicenseIssueDate().after(new Date());
    }

    public void checkLicense(boolean checkOnline) {
        try {
            License license = soapuiProtectionSupport.readLicense();
            // Expiry is checked before the online check, so an expired license never contacts the
            // server and gets EXPIRED rather than CORRUPTED.
            if (license.getLicenseExpireDate().before(new Date())) {
                invalidate(LicenseValidationStatus.EXPIRED, "The license has expired.");
                licenseState.setExpired(true);
                return;
            }
            if (checkOnline && !soapuiProtectionSupport.checkOnline(license)) {
                invalidate(LicenseValidationStatus.CORRUPTED, "The license could not be confirmed online.");
                return;
            }
            // Only a license that passes both checks reaches this point; it is converted to the
            // older license form before being stored.
            licenseState.setSoapUILicense(LicenseUtil.initOldStyleLicense(license));
            licenseState.setChecked(true);
            licenseValidationStatus = LicenseValidationStatus.VALID;
        } catch (FileNotFoundException e) {
            // The FileNotFoundException handler has to come before the general one, since Java
            // rejects a subclass catch after its superclass; every other failure, runtime ones
            // included, marks the license CORRUPTED.
            invalidate(LicenseValidationStatus.NOT_FOUND, e.getMessage());
        } catch (Exception e) {
            invalidate(LicenseValidationStatus.CORRUPTED, e.getMessage());
        }
    }

    private void invalidate(LicenseValidationStatus status, String reason) {
        logger.error("License check failed (" + status + "): " + reason);
        // Clears the shared state before the status is recorded, so both reflect the failure; for
        // expiry, checkLicense then also flags the state as expired.
        licenseState.invalidateLicense();
        licenseValidationStatus = status;
    }

    /**
     * Only I/O and invalid-license failures map to null; any other runtime exception still
     * propagates.
     */
    private License readLicenseIfPossible() {
        try {
            return soapuiProtectionSupport.readLicense();
        } catch (IOException e) {
            logger.debug("The license could not be read.", e);
            return null;
        } catch (InvalidLicenseException e) {
            logger.debug("The license could not be read.", e);
            return null;
        }
    }
}
