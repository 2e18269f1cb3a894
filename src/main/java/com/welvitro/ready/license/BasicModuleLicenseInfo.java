/*
 * Answers every license question with null except getModuleName, so code that holds a
 * ModuleLicenseInfo must handle a null name, organization, expiration date, type and id.
 */
package com.welvitro.ready.license;

import com.welvitro.ready.license.protection.LicensedModule;

import java.util.Date;

/**
 * A module that has no valid license: it has no type, only its name.
 */
public class BasicModuleLicenseInfo implements ModuleLicenseInfo {
    private final LicensedModule licensedModule;

    public BasicModuleLicenseInfo(LicensedModule licensedModule) {
        this.licensedModule = licensedModule;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getOrganization() {
        return null;
    }

    @Override
    public Date getExpirationDate() {
        return null;
    }

    @Override
    public LicenseType getType() {
        return null;
    }

    @Override
    public String getLicenseId() {
        return null;
    }

    @Override
    public String getModuleName() {
        // Returns the enum constant's name, such as "ServiceV"; a null module given to the
        // constructor makes this throw NullPointerException.
        return licensedModule.name();
    }
}
