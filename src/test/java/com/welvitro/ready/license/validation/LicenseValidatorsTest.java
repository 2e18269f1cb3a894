/*
 * Runs three license validators, each taken from the Guice injector that the inherited
 * createInjector builds, against hand-made LicenseData for the SoapUIPro module. A validator
 * accepts a case by returning and refuses it by throwing InvalidLicenseException. The trial test
 * steers the installation validator by changing the installation type and trial version that
 * UserPreferences keeps for the module. Each change stays in place for the calls after it, so the
 * order of its steps matters. Each test saves those two values first and writes them back
 * afterwards.
 */
package com.welvitro.ready.license.validation;

import static org.junit.Assert.fail;

import com.eviware.soapui.support.preferences.UserPreferences;
import com.google.inject.Injector;
import com.smardec.license4j.License;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.license.LicenseData;
import com.welvitro.ready.license.LicenseTestSupport;
import com.welvitro.ready.license.LicenseType;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.util.LicenseUtil;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LicenseValidatorsTest extends LicenseTestSupport {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000, used as a signed offset from the
     * current time.
     */
    private static final long DAY = 86_400_000L;
    private static final String MODULE = LicensedModule.SoapUIPro.name();

    private final UserPreferences preferences = new UserPreferences();
    private int installationType;
    private String trialVersion;
    private Injector injector;

    @Before
    public void savePreferences() {
        installationType = preferences.getInstallationType(MODULE);
        trialVersion = preferences.getTrialVersion(MODULE);
        injector = createInjector(false);
    }

    @After
    public void restorePreferences() throws Exception {
        preferences.setInstallationType(MODULE, installationType);
        preferences.setTrialVersion(MODULE, trialVersion);
    }

    @Test
    public void expiredLicenseIsOnlyLogged() throws Exception {
        // The license expired one day ago. Nothing is asserted, so the test passes whenever
        // validateLicense returns instead of throwing.
        injector.getInstance(LicenseExpiredValidator.class).validateLicense(null, license(LicenseType.PROFESSIONAL, -DAY, "false"));
    }

    @Test
    public void startDateMustNotBeInTheFuture() throws Exception {
        LicenseStartDateValidator validator = injector.getInstance(LicenseStartDateValidator.class);

        // A start date of yesterday is accepted, and one of tomorrow must be refused.
        validator.validateLicense(null, license(LicenseType.PROFESSIONAL, -DAY, "false"));
        assertRefused(validator, license(LicenseType.PROFESSIONAL, DAY, "false"));
    }

    @Test
    public void trialIsInstalledOncePerVersion() throws Exception {
        TrialLicenseInstallationValidator validator = injector.getInstance(TrialLicenseInstallationValidator.class);
        LicenseData trial = license(LicenseType.TRIAL, -DAY, "false");

        preferences.setInstallationType(MODULE, TrialLicenseInstallationValidator.NOT_INSTALLED);
        // With nothing recorded as installed, a trial is accepted.
        validator.validateLicense(null, trial);

        preferences.setInstallationType(MODULE, TrialLicenseInstallationValidator.TRIAL_LICENSE);
        preferences.setTrialVersion(MODULE, ReadyApiCoreModule.READY_API_VERSION);
        // A trial already recorded for the running version is refused.
        assertRefused(validator, trial);

        preferences.setTrialVersion(MODULE, "0.9.0");
        // The type is still TRIAL_LICENSE, but the recorded version now differs from
        // READY_API_VERSION, so the trial passes again.
        validator.validateLicense(null, trial);

        preferences.setInstallationType(MODULE, 1);
        // The trial version is still "0.9.0" here. Under installation type 1 a trial is refused,
        // but a PROFESSIONAL license and a trial with skipUserInteraction "true" both pass.
        assertRefused(validator, trial);
        validator.validateLicense(null, license(LicenseType.PROFESSIONAL, -DAY, "false"));
        validator.validateLicense(null, license(LicenseType.TRIAL, -DAY, "true"));
    }

    /**
     * fail throws AssertionError, which this catch does not match, so a wrongly accepted license
     * fails the test.
     */
    private static void assertRefused(LicenseInstallationValidator validator, LicenseData licenseData) {
        try {
            validator.validateLicense(null, licenseData);
            fail("the license was accepted");
        } catch (InvalidLicenseException expected) {
            // refused
        }
    }

    /** A license with the features that LicenseUtil.initOldStyleLicense writes; it starts or expires at the offset. */
    private static LicenseData license(LicenseType type, long offset, String skipUserInteraction) {
        // One date serves as both start and expiration, so -DAY gives a license that started and
        // expired 86,400,000 ms ago, and +DAY one that starts and expires that far ahead.
        Date date = new Date(System.currentTimeMillis() + offset);
        License license = new License();
        license.addFeature(LicenseUtil.LICENSE_PROPERTY_LICENSE_TYPE, type);
        license.addFeature(LicenseUtil.LICENSE_PROPERTY_START_DATE, date);
        license.addFeature(LicenseUtil.LICENSE_PROPERTY_EXPIRATION_DATE, date);
        license.addFeature(LicenseUtil.LICENSE_PROPERTY_SKIP_INTERACTION, skipUserInteraction);
        LicenseData licenseData = new LicenseData(license);
        licenseData.setLicensedModule(LicensedModule.SoapUIPro);
        return licenseData;
    }
}
