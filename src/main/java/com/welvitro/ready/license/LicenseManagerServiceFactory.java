/*
 * Looks up per-module services from the Guice injector by a name key, and keeps the last
 * constructed instance in a static field for the static validity check.
 */
package com.welvitro.ready.license;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.Singleton;
import com.google.inject.name.Names;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.protection.LicensedModule;

/**
 * Hands out the {@link LicenseManagerService} that each {@link LicenseModule} exposes under its module's name.
 */
@Singleton
public class LicenseManagerServiceFactory {
    private static LicenseManagerServiceFactory instance;

    private final Injector injector;

    @Inject
    public LicenseManagerServiceFactory(Injector injector) {
        this.injector = injector;
        // Publishes this singleton for the static method below, which needs the injector to have
        // built the factory first, or it dereferences null.
        instance = this;
    }

    public LicenseManagerService getLicenseManagerServiceForModule(LicensedModule licensedModule) {
        return injector.getInstance(Key.get(LicenseManagerService.class, Names.named(licensedModule.name())));
    }

    /**
     * Stops at the first module whose license is valid; when called with no modules it returns
     * false.
     */
    public static boolean isValidLicensePresentForAtLeastOneModule(LicensedModule... licensedModules) {
        for (LicensedModule licensedModule : licensedModules) {
            if (instance.getLicenseManagerServiceForModule(licensedModule).isLicenseValid()) {
                return true;
            }
        }
        return false;
    }
}
