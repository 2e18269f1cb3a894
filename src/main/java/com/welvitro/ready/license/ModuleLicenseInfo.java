/*
 * Read-only view of a module's license: holder, organization, expiry, type, id and module name.
 */
package com.welvitro.ready.license;

import java.util.Date;

public interface ModuleLicenseInfo {
    String getName();

    String getOrganization();

    Date getExpirationDate();

    LicenseType getType();

    String getLicenseId();

    String getModuleName();
}
