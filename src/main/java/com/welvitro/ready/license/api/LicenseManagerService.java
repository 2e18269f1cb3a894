/*
 * Declares the per-module license operations that LicenseManagerServiceFactory hands out by module
 * name. The factory's validity check, the License Manager view and the backup code use it to query
 * license state, find the license file, and install, renew or remove a license.
 */
package com.welvitro.ready.license.api;

import com.welvitro.ready.license.LicenseData;
import com.welvitro.ready.license.exception.ExpireDateNotSetException;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicensedModule;

import java.awt.Frame;
import java.io.IOException;

import javax.annotation.Nullable;

public interface LicenseManagerService {
    void initLicenseSupport(boolean checkOnlineIfLicensePresent, boolean force) throws IOException, InvalidLicenseException;

    boolean isFloatingLicense();

    void checkInFloatingLicense() throws IOException, InvalidLicenseException;

    void deleteExistingLicense();

    String getFloatingLicenseServerAddress();

    void promptForLicenseInHeadlessMode() throws IOException, InvalidLicenseException;

    boolean canRenew();

    boolean isLicensePresent();

    String getLicenseFilePath();

    int deactivateLicense(Frame parentFrame);

    void invalidateLicense();

    void saveTrialVersionAndInstallationType();

    /**
     * The License Manager view picks a module's sections from this answer, and the factory's
     * static check ORs it across modules.
     */
    boolean isLicenseValid();

    @Nullable
    LicenseData getLicenseData();

    boolean isLicenseChecked();

    int getNumberOfAllowedRunningVirts();

    void runtimeExpiration();

    boolean installFloatingLicense() throws IOException, ExpireDateNotSetException, InvalidLicenseException;

    LicensedModule getLicensedModule();
}
