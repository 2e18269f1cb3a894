/*
 * Checks the headless console prompt. With an injector built for headless mode, a junk
 * SoapUIPro.key entered at the prompt is reported invalid, is not installed, and leaves the
 * service without a valid license.
 */
package com.welvitro.ready.license.headless;

import static com.welvitro.ready.license.protection.LicensedModule.SoapUIPro;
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
    public void promptRefusesAJunkModuleFile() throws Exception {
        LicenseManagerService service = service(createInjector(true), SoapUIPro);

        String printed = promptWith(service, writeJunk(temp.newFile("SoapUIPro.key")));

        assertTrue(printed.contains("Please enter the path to your SoapUIPro license file"));
        assertTrue(printed.contains("INVALID LICENSE"));
        assertTrue(installedFiles().isEmpty());
        assertFalse(service.isLicenseValid());
    }

    private String promptWith(LicenseManagerService service, File licenseFile) throws Exception {
        InputStream in = System.in;
        // The path followed by a newline answers the prompt's single line; the original System.in
        // is restored in finally so later tests read from it again.
        System.setIn(new ByteArrayInputStream((licenseFile.getPath() + "\n").getBytes(StandardCharsets.UTF_8)));
        try {
            service.promptForLicenseInHeadlessMode();
        } finally {
            System.setIn(in);
        }
        // Read after the prompt returns, so it holds both the prompt text and the verdict.
        return takeOutput();
    }
}
