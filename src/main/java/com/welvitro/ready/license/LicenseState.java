/*
 * Mutable license status for one module, shared between the protection support and the manager
 * service. invalidateLicense resets the checked flag, the expired flag and the loaded license, but
 * keeps the expired license type and both popup flags. Because of that, a notice about a lost
 * license is not shown twice after the state is reset.
 */
package com.welvitro.ready.license;

import com.smardec.license4j.License;

public class LicenseState {
    private boolean checked = false;
    private boolean expired = false;

    private LicenseType expiredLicenseType;

    /**
     * A null value means no license is loaded; getLicenseData then returns null.
     */
    private License soapUILicense;

    private boolean expiredLicensePopupShown = false;
    private boolean expireInNumberOfDaysPopupShown = false;

    public void invalidateLicense() {
        checked = false;
        expired = false;
        soapUILicense = null;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public License getSoapUILicense() {
        return soapUILicense;
    }

    public void setSoapUILicense(License soapUILicense) {
        this.soapUILicense = soapUILicense;
    }

    public LicenseType getExpiredLicenseType() {
        return expiredLicenseType;
    }

    public LicenseData getLicenseData() {
        // Each call wraps the license in a fresh LicenseData, so changes made to a returned object
        // are not kept.
        return soapUILicense == null ? null : new LicenseData(soapUILicense);
    }

    public void setExpiredLicenseType(LicenseType expiredLicenseType) {
        this.expiredLicenseType = expiredLicenseType;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean isExpiredLicensePopupShown() {
        return expiredLicensePopupShown;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public void setExpiredLicensePopupShown(boolean expiredLicensePopupShown) {
        this.expiredLicensePopupShown = expiredLicensePopupShown;
    }

    public boolean isExpireInNumberOfDaysPopupShown() {
        return expireInNumberOfDaysPopupShown;
    }

    public void setExpireInNumberOfDaysPopupShown(boolean expireInNumberOfDaysPopupShown) {
        this.expireInNumberOfDaysPopupShown = expireInNumberOfDaysPopupShown;
    }
}
