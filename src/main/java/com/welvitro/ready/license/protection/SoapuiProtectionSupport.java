/*
 * Locates, reads and removes one module's license, choosing on each call between its file under
 * the user's home and a floating license server named by a system property. A ProtectionLauncher
 * is built lazily on first use and reused after that, keeping the server configuration seen when
 * it was built, while isFloating rereads the property each time. Reading, type detection, renewal
 * checks and deactivation all go through readLicense.
 */
package com.welvitro.ready.license.protection;

import com.eviware.soapui.support.StringUtils;
import com.jp.protection.pub.License;
import com.jp.protection.pub.launch.LicensingServerConnectionConfig;
import com.jp.protection.pub.launch.ProtectionLauncher;
import com.jp.protection.pub.launch.ProtectionLauncherConfig;
import com.jp.protection.pub.pro.lserver.LicensingServiceProviderFactory;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;
import com.welvitro.ready.license.LicenseData;
import com.welvitro.ready.license.LicenseState;
import com.welvitro.ready.license.LicenseType;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.floating.ReadyRmiLicensingServiceProvider;
import com.welvitro.ready.license.util.LicenseUtil;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The bridge to the Protection! library: reads, checks and deactivates the license of one module, from its license
 * file or from the floating license server set with the system property {@value #FLOATING_LICENSE_SERVER_PROPERTY}.
 */
public class SoapuiProtectionSupport {
    public static final String FLOATING_LICENSE_SERVER_PROPERTY = "floatingLicenseServer";

    private static Logger logger = LoggerFactory.getLogger(SoapuiProtectionSupport.class);

    private final LicensedModule licensedModule;
    private ProtectionLauncher protectionLauncher;

    public SoapuiProtectionSupport(LicenseState licenseState, LicensedModule licensedModule, boolean initializeInHeadlessMode) {
        this.licensedModule = licensedModule;
    }

    public void initProtectionLauncher() {
        ProtectionLauncherConfig launcherConfig = new ProtectionLauncherConfig();
        String serverAddress = getFloatingLicenseServerAddress();
        if (serverAddress != null) {
            // Only when a server is set does the launcher get a connection entry and the provider
            // registration; otherwise it is built from a default config.
            launcherConfig.setLicensingServerConnectionConfigs(new LicensingServerConnectionConfig[] {
                    new LicensingServerConnectionConfig(serverAddress, serverAddress, null, null, true)});
            ReadyRmiLicensingServiceProvider.registerProvider(launcherConfig);
        }
        protectionLauncher = new ProtectionLauncher(launcherConfig);
    }

    /**
     * With user.home "/home/user", ServiceV gets "/home/user/.readyapi/ServiceV.key".
     */
    public String getLicenseFilePath() {
        return System.getProperty("user.home") + File.separator + licensedModule.getLicenseRootDir()
                + File.separator + licensedModule.getLicenseFileName();
    }

    public boolean isLicenseFilePresent() {
        // A floating setup counts as present even when there is no local file.
        return new File(getLicenseFilePath()).exists() || isFloating();
    }

    public String getFloatingLicenseServerAddress() {
        String serverAddress = System.getProperty(FLOATING_LICENSE_SERVER_PROPERTY);
        // An unset or empty property gives null; otherwise surrounding whitespace is trimmed.
        return StringUtils.hasContent(serverAddress) ? serverAddress.trim() : null;
    }

    public boolean isFloating() {
        return getFloatingLicenseServerAddress() != null;
    }

    public License readLicense() throws IOException, InvalidLicenseException {
        ProtectionLauncher launcher = getProtectionLauncher();
        if (!isFloating()) {
            return launcher.readLicense(new File(getLicenseFilePath()));
        }
        // Floating reads ask the default licensing service for the license named after the module,
        // such as "SoapUIPro", passing an empty attribute map.
        Map attributes = new HashMap();
        LicensingServiceResult.LicenseResult result = LicensingServiceProviderFactory.getInstance()
                .getDefaultLicensingService(attributes)
                .getLicense(new com.jp.protection.pub.pro.lserver.LicenseData.Request(licensedModule.name()), attributes);
        // A null license from the server becomes an InvalidLicenseException carrying the server's
        // message.
        if (result.getLicense() == null) {
            throw new InvalidLicenseException(result.getMessage());
        }
        return result.getLicense();
    }

    /**
     * Reads whatever file it is given, yet tags the result with this object's module rather than
     * one derived from the file name.
     */
    public LicenseData createLicenseDataForLicenseFile(File licenseFile) throws IOException {
        License license = getProtectionLauncher().readLicense(licenseFile);
        LicenseData licenseData = new LicenseData(LicenseUtil.initOldStyleLicense(license));
        licenseData.setLicensedModule(licensedModule);
        return licenseData;
    }

    public boolean checkOnline(License license) {
        return getProtectionLauncher().checkOnline(license);
    }

    public void deleteExistingLicense() {
        new File(getLicenseFilePath()).delete();
        // Also removes the sibling ".dat" file, so "SoapUIPro.key" goes together with
        // "SoapUIPro.dat".
        new File(getLicenseFilePath().replaceAll(".key$", ".dat")).delete();
    }

    public void deleteExistingTrialLicense() {
        // An unreadable license gives a null type here, so nothing is deleted.
        if (readLicenseType() == LicenseType.TRIAL) {
            deleteExistingLicense();
        }
    }

    public boolean canRenew() {
        LicenseType licenseType = readLicenseType();
        // Renewal needs a readable license of any type other than trial.
        return licenseType != null && licenseType != LicenseType.TRIAL;
    }

    public int deactivateLicense(Frame parentFrame) {
        try {
            // The launcher's result code is passed through unchanged; a license that cannot be
            // read yields 0 after logging.
            return getProtectionLauncher().deactivateLicense(readLicense());
        } catch (IOException e) {
            logger.error("Failed to read the " + licensedModule.name() + " license to deactivate.", e);
            return 0;
        } catch (InvalidLicenseException e) {
            logger.error("Failed to read the " + licensedModule.name() + " license to deactivate.", e);
            return 0;
        }
    }

    public void unlockFloatingLicense() {
        getProtectionLauncher().unlockLicense();
    }

    private LicenseType readLicenseType() {
        try {
            // Any exception, including one from type extraction, is logged at debug level and
            // turned into null, which callers treat as no license type.
            return LicenseUtil.extractLicenseType(readLicense());
        } catch (Exception e) {
            logger.debug("No readable " + licensedModule.name() + " license.", e);
            return null;
        }
    }

    private ProtectionLauncher getProtectionLauncher() {
        // Because creation is lazy, the first call to any launcher-backed method runs
        // initProtectionLauncher.
        if (protectionLauncher == null) {
            initProtectionLauncher();
        }
        return protectionLauncher;
    }
}
