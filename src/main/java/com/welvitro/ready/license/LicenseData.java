/*
 * Reads one module's license details from a license4j License by feature key, casting each feature
 * to the type expected for it. The module is not part of the license, so setLicensedModule must be
 * called before getModuleName. The type, trial and expiry checks are worked out from the stored
 * features on each call, and nothing is cached.
 */
package com.welvitro.ready.license;

import com.smardec.license4j.License;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.util.LicenseUtil;

import java.util.Date;

/**
 * The license of one module, on the features that {@link LicenseUtil#initOldStyleLicense} writes.
 */
public class LicenseData implements ModuleLicenseInfo {
    public static final String LICENSE_PROPERTY_NUMBER_OF_ALLOWED_RUNNING_VIRTS = "NumberOfAllowedRunningVirts";

    private final License license;
    private LicensedModule licensedModule;

    public LicenseData(License license) {
        this.license = license;
    }

    public LicensedModule getLicensedModule() {
        return licensedModule;
    }

    public void setLicensedModule(LicensedModule licensedModule) {
        this.licensedModule = licensedModule;
    }

    @Override
    public String getModuleName() {
        return licensedModule.name();
    }

    @Override
    public String getName() {
        return (String) license.getFeature(LicenseUtil.LICENSE_PROPERTY_NAME);
    }

    @Override
    public String getOrganization() {
        return (String) license.getFeature(LicenseUtil.LICENSE_PROPERTY_ORGANIZATION);
    }

    @Override
    public String getLicenseId() {
        return (String) license.getFeature(LicenseUtil.LICENSE_PROPERTY_LICENSE_ID);
    }

    @Override
    public Date getExpirationDate() {
        return (Date) license.getFeature(LicenseUtil.LICENSE_PROPERTY_EXPIRATION_DATE);
    }

    public Date getLicenseStartDate() {
        return (Date) license.getFeature(LicenseUtil.LICENSE_PROPERTY_START_DATE);
    }

    public String getSalesForceId() {
        return (String) license.getFeature(LicenseUtil.LICENSE_PROPERTY_SALES_FORCE_ID);
    }

    @Override
    public LicenseType getType() {
        // The stored feature text must equal a LicenseType constant name exactly, as "TRIAL"; any
        // other text makes valueOf throw IllegalArgumentException, and isTrial and
        // isProfessionalLicense inherit that.
        return LicenseType.valueOf(license.getFeatureAsString(LicenseUtil.LICENSE_PROPERTY_LICENSE_TYPE));
    }

    public boolean isTrial() {
        return getType() == LicenseType.TRIAL;
    }

    public boolean isProfessionalLicense() {
        return getType().isCommercial();
    }

    public boolean isExpired() {
        // Needs an expiration date feature, and throws NullPointerException without one; a date
        // earlier than now, even by a second, counts as expired.
        return getExpirationDate().before(new Date());
    }

    public boolean shouldSkipUserInteraction() {
        return Boolean.parseBoolean(license.getFeatureAsString(LicenseUtil.LICENSE_PROPERTY_SKIP_INTERACTION));
    }

    public int getNumberOfAllowedRunningVirts() {
        Object virts = license.getFeature(LICENSE_PROPERTY_NUMBER_OF_ALLOWED_RUNNING_VIRTS);
        // An absent feature yields -1; a value such as " 5 " is trimmed and parsed to 5, and
        // non-numeric text throws NumberFormatException.
        return virts == null ? -1 : Integer.parseInt(virts.toString().trim());
    }
}
