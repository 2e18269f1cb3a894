/*
 * Saves a temporary copy of each module's license file and can copy the copies back. backup must
 * run before revert, since revert restores only what the last backup captured, and clearBackUp
 * deletes the copies. File locations come from each module's LicenseManagerService.
 */
package com.welvitro.ready.license.protection;

import com.google.inject.Inject;
import com.welvitro.ready.license.LicenseManagerServiceFactory;

import java.io.File;
import java.io.IOException;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Copies the installed license files aside, so that they can be put back when a deactivation fails.
 */
public class BackupLicense {
    private static Logger logger = LoggerFactory.getLogger(BackupLicense.class);

    private final LicenseManagerServiceFactory licenseManagerServiceFactory;
    /**
     * The EnumMap keeps modules in declaration order and holds at most one backup per module.
     */
    private final Map<LicensedModule, File> backups = new EnumMap<>(LicensedModule.class);

    @Inject
    public BackupLicense(LicenseManagerServiceFactory licenseManagerServiceFactory) {
        this.licenseManagerServiceFactory = licenseManagerServiceFactory;
    }

    public void backup() {
        // Drops and deletes any earlier copies first, so a module whose license has vanished since
        // then keeps no stale backup.
        clearBackUp();
        for (LicensedModule licensedModule : LicensedModule.getReadyApiLicensedModules()) {
            File licenseFile = getLicenseFile(licensedModule);
            if (licenseFile.exists()) {
                try {
                    File backupFile = File.createTempFile(licensedModule.name(), ".key.bak");
                    FileUtils.copyFile(licenseFile, backupFile);
                    backups.put(licensedModule, backupFile);
                } catch (IOException e) {
                    // A failed copy is logged and the module is left out of the map, so revert
                    // will not restore it.
                    logger.error("Failed to back up the " + licensedModule.name() + " license.", e);
                }
            }
        }
    }

    public void revert(List<LicensedModule> modulesToKeep) {
        for (Map.Entry<LicensedModule, File> backup : backups.entrySet()) {
            // Modules listed in modulesToKeep keep their current file, and every other backed-up
            // module is overwritten with its copy; the map is not cleared, so revert can run
            // again.
            if (!modulesToKeep.contains(backup.getKey())) {
                try {
                    FileUtils.copyFile(backup.getValue(), getLicenseFile(backup.getKey()));
                } catch (IOException e) {
                    logger.error("Failed to restore the " + backup.getKey().name() + " license.", e);
                }
            }
        }
    }

    public void clearBackUp() {
        for (File backupFile : backups.values()) {
            backupFile.delete();
        }
        backups.clear();
    }

    private File getLicenseFile(LicensedModule licensedModule) {
        return new File(licenseManagerServiceFactory.getLicenseManagerServiceForModule(licensedModule).getLicenseFilePath());
    }
}
