/*
 * Runs a console dialog: reads a path, validates and installs that module's license file with the
 * injected validators, then asks for EULA acceptance. It returns true only when both steps
 * succeed, and it prints a result message in each handled outcome.
 */
package com.welvitro.ready.license.headless;

import com.eviware.soapui.support.StringUtils;
import com.google.inject.Inject;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.util.CommandLineUtils;
import com.welvitro.ready.license.util.LicenseFileUtil;
import com.welvitro.ready.license.util.LicenseUtil;
import com.welvitro.ready.license.validation.LicenseInstallationValidator;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Installs a license from the command line: asks for the license file, then for the acceptance of the EULA.
 */
public class HeadlessLicenseInstaller {
    private static Logger logger = LoggerFactory.getLogger(HeadlessLicenseInstaller.class);

    private final Set<LicenseInstallationValidator> licenseInstallationValidators;

    @Inject
    public HeadlessLicenseInstaller(Set<LicenseInstallationValidator> licenseInstallationValidators) {
        this.licenseInstallationValidators = licenseInstallationValidators;
    }

    public boolean installLicense(LicensedModule licensedModule) {
        String licenseFilePath = CommandLineUtils.readLine("Please enter the path to your " + licensedModule.name()
                + " license file (.key or .zip):");
        try {
            // Trims the input and strips surrounding quotes, so a pasted path wrapped in quotes,
            // such as "C:\My Keys\a.key", still resolves to the file.
            File licenseFile = new File(StringUtils.removeSingleAndDoubleQuotes(licenseFilePath.trim()));
            LicenseFileUtil.validateAndInstallLicensesFromFile(licenseFile, licenseInstallationValidators, licensedModule);

            // The agreement is asked for only after the installation call returned without
            // exception; a rejection prints a message and returns false.
            if (!CommandLineUtils.userConfirmsToYesNoPrompt(CommandLineUtils.LICENSE_AGREEMENT_MESSAGE + LicenseUtil.readEULAPlainText(),
                    "Do you accept the End User License Agreement?")) {
                System.out.println(CommandLineUtils.AGREEMENT_REJECTED_MESSAGE);
                return false;
            }
            System.out.println(CommandLineUtils.LICENSE_INSTALLED_SUCCESSFULLY_MESSAGE);
            return true;
        } catch (InvalidLicenseException e) {
            // An invalid license logs only its message, without a stack trace, and tells the user
            // it is not valid; the I/O and URI failures below log the full exception and share one
            // error message.
            logger.error(e.getMessage());
            System.out.println(CommandLineUtils.LICENSE_NOT_VALID_MESSAGE);
        } catch (IOException e) {
            logger.error("Failed to install the license.", e);
            System.out.println(CommandLineUtils.ERROR_OCCURRED_DURING_INSTALLATION_MESSAGE);
        } catch (URISyntaxException e) {
            logger.error("Failed to install the license.", e);
            System.out.println(CommandLineUtils.ERROR_OCCURRED_DURING_INSTALLATION_MESSAGE);
        }
        // Reached only through one of the handled exceptions.
        return false;
    }
}
