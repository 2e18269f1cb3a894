/*
 * Tracks and enforces the license of one licensed module by pairing a shared LicenseState with the
 * protection layer reached through ProtectionLicense. Guice fills the constructor and then the two
 * setters, and the protection license must be set before other methods run, since nearly all of
 * them use it. initLicenseSupport reads the license file, checks a present license that is
 * unexpired and already started, starts a periodic timer and posts an update event. isLicenseValid
 * runs that initialization lazily on first use. The timer calls runtimeExpiration every five
 * seconds; once the license expires, that call invalidates the state, tracks analytics and posts a
 * loss event.
 */
package com.welvitro.ready.license;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.support.preferences.UserPreferences;
import com.google.inject.Inject;
import com.jp.protection.pub.License;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.license.analytics.ReadyApiLicenseAnalytics;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.events.LicenseUpdatedMessage;
import com.welvitro.ready.license.exception.ExpireDateNotSetException;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.headless.HeadlessLicenseInstaller;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.protection.ProtectionLicense;
import com.welvitro.ready.license.util.LicenseUtil;

import java.awt.Frame;
import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.prefs.BackingStoreException;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseManagerServiceImpl implements LicenseManagerService {
    private static Logger logger = LoggerFactory.getLogger(LicenseManagerServiceImpl.class);

    private ProtectionLicense protectionLicense;
    private final LicenseState licenseState;
    private LicensedModule licensedModule;
    /**
     * Created at most once per instance by startLicenseTimer, so forced re-initializations reuse
     * the running timer.
     */
    private LicenseTimer licenseTimer;
    private HeadlessLicenseInstaller headlessLicenseInstaller;

    /**
     * Set before the license is checked, so a check that throws does not make every later
     * isLicenseValid call retry initialization.
     */
    private boolean licenseSupportInitialized;

    @Inject
    public LicenseManagerServiceImpl(LicenseState licenseState, LicensedModule licensedModule) {
        this.licenseState = licenseState;
        this.licensedModule = licensedModule;
    }

    @Inject
    public void setProtectionLicense(ProtectionLicense protectionLicense) {
        this.protectionLicense = protectionLicense;
    }

    @Inject
    public void setHeadlessLicenseInstaller(HeadlessLicenseInstaller headlessLicenseInstaller) {
        this.headlessLicenseInstaller = headlessLicenseInstaller;
    }

    @Override
    public void initLicenseSupport(boolean checkOnlineIfLicensePresent, boolean force) throws IOException, InvalidLicenseException {
        // With force true the reader and launcher are set up again even after a first
        // initialization, which is how checkInFloatingLicense and installFloatingLicense reload
        // state.
        if (licenseSupportInitialized && !force) {
            return;
        }
        LicenseUtil.initLicenseReader();
        protectionLicense.getSoapuiProtectionSupport().initProtectionLauncher();

        boolean licensePresent = isLicensePresent();

        licenseSupportInitialized = true;

        // Only a present license that is not expired and whose start date has passed gets checked;
        // the online flag is passed straight to checkLicense.
        if (licensePresent && !protectionLicense.checkLicenseExpired() && !protectionLicense.isStartDateInFuture()) {
            protectionLicense.checkLicense(checkOnlineIfLicensePresent);
            startLicenseTimer();
            // This does not re-enter initialization, because the flag was already set above.
            if (isLicenseValid()) {
                ReadyApiCoreModule.getEventBus().postAsync(new LicenseUpdatedMessage(licensedModule.name()));
                // A forced call is counted as an install for analytics; routine startup calls with
                // force false track nothing here.
                if (force) {
                    ReadyApiLicenseAnalytics.trackEvent(ReadyApiActions.INSTALL_LICENSE.getActionName(), getLicenseData());
                }
            }
        } else if (licensePresent){
            // The license is present but either expired or not yet started; only the expired case
            // records the type and tracks an event, so a future start date stays silent.
            License license = protectionLicense.getSoapuiProtectionSupport().readLicense();
            if (license.getLicenseExpireDate().before(new Date())) {
                licenseState.setExpiredLicenseType(LicenseUtil.extractLicenseType(license));

                LicenseData licenseData = new LicenseData(LicenseUtil.initOldStyleLicense(license));
                licenseData.setLicensedModule(licensedModule);
                ReadyApiLicenseAnalytics.trackEvent(ReadyApiActions.LICENSE_EXPIRED.getActionName(), licenseData);
            }

        }
    }

    @Override
    public boolean isFloatingLicense() {
        // The floating flag is asked for only when the license is valid, and that check may itself
        // trigger initialization.
        if (isLicenseValid()) {
            return protectionLicense.getSoapuiProtectionSupport().isFloating();
        }
        return false;
    }

    @Override
    public void checkInFloatingLicense() throws IOException, InvalidLicenseException {
        // Order matters: release the floating seat, clear the loaded state, then force a re-read
        // so the state reflects whatever license remains.
        protectionLicense.getSoapuiProtectionSupport().unlockFloatingLicense();
        invalidateLicense();
        initLicenseSupport(false, true);
    }

    @Override
    public void deleteExistingLicense() {
        protectionLicense.getSoapuiProtectionSupport().deleteExistingLicense();
    }

    @Override
    public String getFloatingLicenseServerAddress() {
        return protectionLicense.getSoapuiProtectionSupport().getFloatingLicenseServerAddress();
    }

    @Override
    public void promptForLicenseInHeadlessMode() throws IOException, InvalidLicenseException {
        // State is reloaded with an online check and preferences are saved only when the installer
        // reports success.
        if (headlessLicenseInstaller.installLicense(licensedModule)) {
            initLicenseSupport(true, true);
            saveTrialVersionAndInstallationType();
        }
    }

    @Override
    public boolean canRenew() {
        return protectionLicense.getSoapuiProtectionSupport().canRenew();
    }

    protected void startLicenseTimer() {
        if (licenseTimer == null) {
            licenseTimer = new LicenseTimer(this);
        }
    }

    @Override
    public boolean isLicensePresent() {
        return protectionLicense.getSoapuiProtectionSupport().isLicenseFilePresent();
    }

    @Override
    public String getLicenseFilePath() {
        return protectionLicense.getSoapuiProtectionSupport().getLicenseFilePath();
    }

    @Override
    public int deactivateLicense(Frame parentFrame) {
        return protectionLicense.getSoapuiProtectionSupport().deactivateLicense(parentFrame);
    }

    @Override
    public void invalidateLicense() {
        licenseState.invalidateLicense();
    }

    @Override
    public void saveTrialVersionAndInstallationType() {
        if (!licenseState.isChecked()) {
            return;
        }

        saveTrialVersion();
        // The type is stored by enum ordinal, so reordering LicenseType changes what stored values
        // mean.
        LicenseUtil.saveInstallationType(licensedModule, licenseState.getLicenseData().getType().ordinal());
    }

    @Override
    public boolean isLicenseValid() {
        // Any initialization failure is logged and swallowed, so callers get false instead of an
        // exception.
        if (!licenseSupportInitialized) {
            try {
                initLicenseSupport(false, false);
            } catch (Exception e) {
                logger.error("Failed to initialize license.", e);
            }
        }

        // Logs on each call while the loaded license is expired.
        if (licenseState.getLicenseData() != null && licenseState.getLicenseData().isExpired()) {
            logger.error("License expired for module " + licensedModule.name());
        }

        // Valid means a license is loaded, it is not expired and the protection layer reports
        // VALID; any other status gives false.
        if (licenseState.getLicenseData() != null && !licenseState.getLicenseData().isExpired() &&
                LicenseValidationStatus.VALID.equals(protectionLicense.getLicenseValidationStatus())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    @Nullable
    public LicenseData getLicenseData() {
        // LicenseState builds a new LicenseData on each call, so setting the module affects only
        // the object returned here.
        LicenseData licenseData = licenseState.getLicenseData();
        if (licenseData == null) {
            return null;
        }
        licenseData.setLicensedModule(licensedModule);
        return licenseData;
    }

    @Override
    public boolean isLicenseChecked() {
        return licenseState.isChecked();
    }

    @Override
    public int getNumberOfAllowedRunningVirts() {
        // Expects a loaded license, since getLicenseData returns null when none is.
        return getLicenseData().getNumberOfAllowedRunningVirts();
    }

    @Override
    public void runtimeExpiration() {
        LicenseData licenseData = licenseState.getLicenseData();
        if (licenseData == null) {
            return;
        }

        if (licenseData.isExpired()) {
            if (!licenseState.isExpiredLicensePopupShown()) {
                // Clearing the state nulls the loaded license, so later timer ticks stop at the
                // null check above, while this call keeps using its local copy.
                licenseState.invalidateLicense();

                licenseState.setExpiredLicensePopupShown(true);
                licenseState.setExpiredLicenseType(licenseData.getType());

                ReadyApiLicenseAnalytics.trackEvent(ReadyApiActions.LICENSE_EXPIRED.getActionName(), licenseData);

                ReadyApiCoreModule.getEventBus().postAsync(
                        new LicenseLostMessage(licensedModule.name(), LicenseLostMessage.Reason.LicenseExpired));
            }
        }

        // Runs on every tick that has license data, expired or not.
        LicenseUtil.expirationInfo(licenseState, licensedModule, licenseData);
    }

    @Override
    public boolean installFloatingLicense() throws IOException, ExpireDateNotSetException, InvalidLicenseException {
        // Any trial license is removed first so the forced re-read picks up the floating license;
        // the result is whether that check marked the state checked.
        protectionLicense.getSoapuiProtectionSupport().deleteExistingTrialLicense();
        initLicenseSupport(false, true);

        return licenseState.isChecked();
    }

    @Override
    public LicensedModule getLicensedModule() {
        return licensedModule;
    }

    ProtectionLicense getProtectionLicense() {
        return protectionLicense;
    }

    public LicenseState getLicenseState() {
        return licenseState;
    }

    private void saveTrialVersion() {
        try {
            LicenseData licenseData = getLicenseData();

            // isLicenseValid may initialize license support before the trial check.
            if (isLicenseValid() && licenseData != null && licenseData.isTrial()) {
                new UserPreferences().setTrialVersion(licensedModule.name(), ReadyApiCoreModule.READY_API_VERSION);
            }
        } catch (BackingStoreException e) {
            logger.warn("Failed to save trial version.", e);
        }
    }

    /**
     * Polls expiry through the LicenseManagerService interface; new Timer() starts a non-daemon
     * thread that runs until cancelTimer is called.
     */
    public static class LicenseTimer {

        private final Timer timer;
        private final int checkInterval = 5;//sec
        private LicenseManagerService licenseManager;

        public LicenseTimer(LicenseManagerService licenseManager) {
            this.licenseManager = licenseManager;
            timer = new Timer();
            // The first run starts immediately, then repeats every 5 × 1000 = 5000 ms.
            timer.schedule(new CheckingExpireDateTask(), new Date(), checkInterval * 1000);
        }

        public void cancelTimer() {
            timer.cancel();
        }

        class CheckingExpireDateTask extends TimerTask {
            @Override
            public void run() {
                licenseManager.runtimeExpiration();
            }
        }
    }
}
