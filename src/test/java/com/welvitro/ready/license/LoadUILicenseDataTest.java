/*
 * Checks how LoadUILicenseData turns license features into time, virtual-user, agent and raw-data
 * limits. It also checks that bad values raise exceptions naming the feature.
 */
package com.welvitro.ready.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.smardec.license4j.License;

import java.util.Arrays;

import org.junit.Test;

public class LoadUILicenseDataTest {

    /**
     * Features come as name-value pairs; an odd count would read past the end of the array.
     */
    private static LoadUILicenseData license(LicenseType type, String... features) {
        License license = new License();
        license.addFeature("LicenseType", type);
        for (int i = 0; i < features.length; i += 2) {
            license.addFeature(features[i], features[i + 1]);
        }
        return new LoadUILicenseData(license);
    }

    private static void assertLimits(LoadUILicenseData license, long... limits) {
        // Comparing the string forms shows all four limits at once when one differs. The order is
        // time, virtual users, agents, raw data.
        assertEquals(Arrays.toString(limits), Arrays.toString(new long[] {license.getTimeLimit(), license.getVuLimit(),
                license.getAgentLimit(), license.getRawDataLimit()}));
    }

    @Test
    public void readsTheTestLengthInMinutesOrHours() {
        // "30 min" gives 30 × 60 = 1800 seconds and " 2 hs " gives 2 × 3600 = 7200, so blanks
        // around the value are ignored and "hs" is read as hours.
        assertEquals(1800, license(LicenseType.TRIAL, "maxTestLength", "30 min").getTimeLimit());
        assertEquals(7200, license(LicenseType.TRIAL, "maxTestLength", " 2 hs ").getTimeLimit());
    }

    @Test
    public void trialWithoutLimitsGetsTheDefaults() {
        assertLimits(license(LicenseType.TRIAL), 300, 25, 1, 20);
    }

    @Test
    public void nonTrialIsUnlimitedUnlessVirtualUsersAreSet() {
        assertLimits(license(LicenseType.PROFESSIONAL), -1, -1, -1, 100);
        // maxVUs 50 is applied, but maxTestLength is ignored: the time limit stays -1 for a
        // non-trial license.
        assertLimits(license(LicenseType.PROFESSIONAL, "maxVUs", "50", "maxTestLength", "1 min"), -1, 50, -1, 100);
    }

    @Test
    public void invalidValuesNameTheProperty() {
        assertInvalid(license(LicenseType.TRIAL, "maxTestLength", "ten min"), "maxTestLength: 'ten min'");
        // Only minutes and hours are accepted, so a unit of seconds is refused.
        assertInvalid(license(LicenseType.TRIAL, "maxTestLength", "30 s"), "maxTestLength: '30 s'");
        assertInvalid(license(LicenseType.PROFESSIONAL, "maxVUs", "many"), "maxVUs: 'many'");
    }

    private static void assertInvalid(LoadUILicenseData license, String named) {
        // For the PROFESSIONAL case getTimeLimit returns -1 without throwing, so the bad maxVUs
        // value is reached through getVuLimit.
        try {
            license.getTimeLimit();
            license.getVuLimit();
            fail("accepted an invalid value for " + named);
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("invalid value for " + named));
        }
    }
}
