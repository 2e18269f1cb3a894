/*
 * Checks installing licenses from a zip. With no validators, .key entries are copied into the
 * license directory under their module's file name and other entries are skipped. When the
 * injected installation validators reject an entry, the whole zip is refused and nothing is
 * copied.
 */
package com.welvitro.ready.license.util;

import static com.welvitro.ready.license.protection.LicensedModule.ServiceV;
import static com.welvitro.ready.license.protection.LicensedModule.SoapUIPro;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.welvitro.ready.license.LicenseTestSupport;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.validation.LicenseInstallationValidator;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenseFileUtilTest extends LicenseTestSupport {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File zip;

    @Before
    public void createZip() throws Exception {
        zip = temp.newFile("licenses.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Each entry holds only its own name, so none is a readable license.
            for (String name : new String[] {"SoapUIPro.key", "ServiceV-123.key", "readme.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    @Test
    public void installsTheKeyEntriesUnderTheirModulesFileNames() throws Exception {
        // An empty validator set skips the license check, so the junk entries are installed.
        List<LicensedModule> installed = LicenseFileUtil.validateAndInstallLicensesFromFile(zip, Collections.emptySet());

        assertEquals(new HashSet<>(Arrays.asList(SoapUIPro, ServiceV)), new HashSet<>(installed));
        // ServiceV-123.key is installed as ServiceV.key because the part after the module name is
        // dropped; readme.txt is ignored.
        assertEquals(Arrays.asList("ServiceV.key", "SoapUIPro.key"), installedFiles());
    }

    @Test
    public void injectedValidatorsRefuseTheZipAndNothingIsCopied() throws Exception {
        Set<LicenseInstallationValidator> validators = createInjector(false)
                .getInstance(Key.get(new TypeLiteral<Set<LicenseInstallationValidator>>() {}));
        try {
            LicenseFileUtil.validateAndInstallLicensesFromFile(zip, validators);
            fail("the license check accepted a junk license file");
        } catch (InvalidLicenseException e) {
            // The junk entries fail the validators with this message, and the zip is refused as a
            // whole.
            assertEquals("Could not read the license file.", e.getMessage());
        }
        assertTrue(installedFiles().isEmpty());
    }
}
