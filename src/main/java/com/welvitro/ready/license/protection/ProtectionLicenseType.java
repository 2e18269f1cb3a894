/*
 * Maps the Protection! type names onto LicenseType; professional, renewal and any constant not
 * listed fall to the default, so renewal gives PROFESSIONAL.
 */
package com.welvitro.ready.license.protection;

import com.welvitro.ready.license.LicenseType;

/**
 * The license types as the Protection! licenses name them.
 */
public enum ProtectionLicenseType {
    trial, professional, renewal, personal, opensource;

    public static LicenseType getOldLicenseType(ProtectionLicenseType licenseType) {
        // A null argument makes the switch throw NullPointerException.
        switch (licenseType) {
            case trial:
                return LicenseType.TRIAL;
            case personal:
                return LicenseType.PERSONAL;
            case opensource:
                return LicenseType.OPENSOURCE;
            default:
                return LicenseType.PROFESSIONAL;
        }
    }
}
