package com.welvitro.ready.license.headless;

import static com.welvitro.ready.license.protection.LicensedModule.SoapUIPro;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvitro.ready.license.LicenseTestSupport;
import com.welvitro.ready.license.api.LicenseManagerService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HeadlessLicenseTest extends LicenseTestSupport {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void promptRefusesAJunkModuleFileAndAFileNamedForNoModule() throws Exception {
        LicenseManagerService service = service(createInjector(true), SoapUIPro);

        for (String fileName : new String[] {"SoapUIPro.key", "other.key"}) {
            String printed = promptWith(service, writeJunk(temp.newFile(fileName)));

            assertTrue(printed.contains("Please enter the path to your SoapUIPro license file"));
            assertTrue(fileName, printed.contains("INVALID LICENSE"));
            assertTrue(installedFiles().isEmpty());
            assertFalse(service.isLicenseValid());
        }
    }

    @Test
    public void junkLicenseIsNotValidAndNotDeactivated() throws Exception {
        LicenseManagerService service = service(createInjector(true), SoapUIPro);
        File key = writeJunk(new File(service.getLicenseFilePath()));

        assertFalse(service.isLicenseValid());
        assertEquals(0, service.deactivateLicense(null));
        assertTrue(key.isFile());
    }

    private String promptWith(LicenseManagerService service, File licenseFile) throws Exception {
        InputStream in = System.in;
        System.setIn(new ByteArrayInputStream((licenseFile.getPath() + "\n").getBytes(StandardCharsets.UTF_8)));
        try {
            service.promptForLicenseInHeadlessMode();
        } finally {
            System.setIn(in);
        }
        return takeOutput();
    }
}
