/*
 * Lists the licensed modules and derives each module's license file name; all modules share one
 * root directory name.
 */
package com.welvitro.ready.license.protection;

import java.util.Arrays;
import java.util.List;

public enum LicensedModule {
    SoapUIPro, ServiceV, loadUI;

    private static final String LICENSE_ROOT_DIR = ".readyapi";

    public static List<LicensedModule> getReadyApiLicensedModules() {
        return Arrays.asList(values());
    }

    /**
     * The match is case-sensitive: "ServiceV" matches, while "servicev" returns null.
     */
    public static LicensedModule getLicensedModuleForName(String name) {
        for (LicensedModule licensedModule : values()) {
            if (licensedModule.name().equals(name)) {
                return licensedModule;
            }
        }
        return null;
    }

    /**
     * Compares against a bare file name such as "loadUI.key"; a full path never matches and yields
     * null.
     */
    public static LicensedModule getLicensedModuleForLicenseFile(String fileName) {
        for (LicensedModule licensedModule : values()) {
            if (licensedModule.getLicenseFileName().equals(fileName)) {
                return licensedModule;
            }
        }
        return null;
    }

    public String getLicenseRootDir() {
        return LICENSE_ROOT_DIR;
    }

    /**
     * SoapUIPro, for example, gives "SoapUIPro.key".
     */
    public String getLicenseFileName() {
        return name() + ".key";
    }
}
