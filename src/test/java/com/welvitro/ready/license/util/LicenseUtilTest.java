/*
 * Checks that LicenseUtil.loadLicense throws InvalidLicenseException when the stream holds only
 * one plain property line and nothing that could verify it.
 */
package com.welvitro.ready.license.util;

import com.welvitro.ready.license.exception.InvalidLicenseException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class LicenseUtilTest {
    @Test(expected = InvalidLicenseException.class)
    public void loadLicenseRefusesALicenseThatCannotBeVerified() throws Exception {
        LicenseUtil.loadLicense(new ByteArrayInputStream("LicenseType=PROFESSIONAL\n".getBytes(StandardCharsets.UTF_8)));
    }
}
