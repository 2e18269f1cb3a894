package com.welvitro.ready.license.util;

import static org.junit.Assert.assertEquals;

import com.smardec.license4j.License;
import com.smardec.license4j.LicenseNotFoundException;
import com.welvitro.ready.license.LicenseType;
import com.welvitro.ready.license.exception.InvalidLicenseException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Properties;

import org.junit.Test;

public class LicenseUtilTest {
    private static final Date ISSUED = new Date(1_000_000L);
    private static final Date EXPIRES = new Date(2_000_000L);

    private static License convert(String... properties) {
        Properties props = new Properties();
        for (int i = 0; i < properties.length; i += 2) {
            props.setProperty(properties[i], properties[i + 1]);
        }
        return LicenseUtil.initOldStyleLicense(new com.jp.protection.pub.License(props, "L-42", ISSUED, EXPIRES));
    }

    @Test
    public void renewalBecomesAProfessionalRenewalOfAnUnknownHolder() {
        License license = convert("LicenseType", "Renewal", "maxVUs", "50");

        assertEquals(LicenseType.PROFESSIONAL, license.getFeature("LicenseType"));
        assertEquals(true, license.getFeature("renewal"));
        assertEquals("Unknown User", license.getFeature("name"));
        assertEquals("Unknown Company", license.getFeature("organization"));
        assertEquals("L-42", license.getFeature("id"));
        assertEquals(ISSUED, license.getFeature("StartDate"));
        assertEquals(EXPIRES, license.getFeature("expiration"));
        assertEquals("50", license.getFeature("maxVUs"));
    }

    @Test
    public void trialKeepsItsHolder() {
        License license = convert("LicenseType", "trial", "User", "Ann Lee", "Company", "Acme");

        assertEquals(LicenseType.TRIAL, license.getFeature("LicenseType"));
        assertEquals(false, license.getFeature("renewal"));
        assertEquals("Ann Lee", license.getFeature("name"));
        assertEquals("Acme", license.getFeature("organization"));
    }

    @Test(expected = InvalidLicenseException.class)
    public void loadLicenseRefusesALicenseThatCannotBeVerified() throws Exception {
        LicenseUtil.loadLicense(new ByteArrayInputStream("LicenseType=PROFESSIONAL\n".getBytes(StandardCharsets.UTF_8)));
    }

    @Test(expected = LicenseNotFoundException.class)
    public void loadLicenseWithoutAStreamFindsNoLicense() throws Exception {
        LicenseUtil.loadLicense(null);
    }
}
