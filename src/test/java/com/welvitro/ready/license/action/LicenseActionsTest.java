/*
 * Runs the license actions outside any dialog and checks what they print or write. The cases are
 * the user agreement text, the exported zip of installed license files, the deactivation notes,
 * the pricing page and the message for a missing license. The UI code prints to System.out, which
 * LicenseTestSupport captures for takeOutput.
 */
package com.welvitro.ready.license.action;

import static com.welvitro.ready.license.protection.LicensedModule.SoapUIPro;
import static com.welvitro.ready.license.protection.LicensedModule.loadUI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.support.ADialogBuilder;
import com.google.inject.Injector;
import com.welvitro.ready.license.LicenseTestSupport;
import com.welvitro.ready.license.ui.UpdateLicenseForm;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenseActionsTest extends LicenseTestSupport {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void showsThePlaceholderEulaAsHtml() {
        // A null event is enough here; the agreement text is printed wrapped in an html body.
        new ShowUserAgreementLicenseTextAction().actionPerformed(null);

        String printed = takeOutput();
        assertTrue(printed.contains("<html><body>"));
        assertTrue(printed.contains("<p>Ready! API End User License Agreement (placeholder)</p><p>"));
    }

    @Test
    public void exportsTheInstalledLicenseFiles() throws Exception {
        Injector injector = createInjector(false);
        // Junk content is enough: export includes the files even though they are not readable
        // licenses.
        writeJunk(new File(service(injector, SoapUIPro).getLicenseFilePath()));
        writeJunk(new File(service(injector, loadUI).getLicenseFilePath()));
        File zip = new File(temp.getRoot(), "licenses.zip");

        // Called with the target file directly, so the test decides where the zip is written.
        injector.getInstance(ExportLicenseAction.class).actionPerformedWithFile(zip);

        Set<String> entries = new HashSet<>();
        try (ZipFile zipFile = new ZipFile(zip)) {
            for (ZipEntry entry : Collections.list(zipFile.entries())) {
                entries.add(entry.getName());
            }
        }
        // Entries are named after their modules, so the two junk files appear as SoapUIPro.key and
        // loadUI.key.
        assertEquals(new HashSet<>(Arrays.asList("SoapUIPro.key", "loadUI.key")), entries);
    }

    @Test
    public void deactivatesNothingAndNotesThatAnInstalledFileNeedsNoDeactivation() throws Exception {
        Injector injector = createInjector(false);
        DeactivateLicenseAction action = injector.getInstance(DeactivateLicenseAction.class);

        // With no license file, the action reports that nothing was deactivated and adds no note
        // for the module.
        action.perform(null, SoapUIPro);
        String printed = takeOutput();
        assertTrue(printed.contains("INFO: No license was deactivated!"));
        assertFalse(printed.contains("Deactivation is not required"));

        // A junk file counts as an installed license that needs no deactivation: the action names
        // the module, deactivates nothing and leaves the file in place.
        File key = writeJunk(new File(service(injector, SoapUIPro).getLicenseFilePath()));
        action.perform(null, SoapUIPro);
        printed = takeOutput();
        assertTrue(printed.contains("INFO: SoapUIPro: Deactivation is not required for floating/inactive/expired/Trial licenses!"));
        assertTrue(printed.contains("INFO: No license was deactivated!"));
        assertTrue(key.isFile());
    }

    @Test
    public void buyOpensThePricingPage() {
        new BuySoapUIProAction().actionPerformed(null);

        // The trailing newline makes the check match the whole URL, not a prefix of a longer one.
        assertTrue(takeOutput().contains("Opening URL: http://vendor.example/product/ready-api/soapui-ng/pricing/\n"));
    }

    @Test
    public void noLicenseShowsHowToRetrieveTheOriginalLicense() {
        NoProLicenseAction action = new NoProLicenseAction();
        // The action needs a dialog built from UpdateLicenseForm before actionPerformed is called.
        XFormDialog dialog = ADialogBuilder.buildDialog(UpdateLicenseForm.class, action);
        action.setDialog(dialog);

        action.actionPerformed(null);

        assertTrue(takeOutput().contains("INFO: You need to retrieve your original license and we'll gladly help you."));
    }
}
