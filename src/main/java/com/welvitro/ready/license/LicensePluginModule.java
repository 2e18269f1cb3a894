/*
 * Configures Guice for licensing: installs a per-module module for each licensed module, collects
 * the installation validators into an injectable set, and binds the view factory.
 */
package com.welvitro.ready.license;

import com.google.inject.AbstractModule;
import com.google.inject.multibindings.Multibinder;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.ui.LicenseViewFactory;
import com.welvitro.ready.license.ui.LicenseViewFactoryImpl;
import com.welvitro.ready.license.validation.LicenseExpiredValidator;
import com.welvitro.ready.license.validation.LicenseInstallationValidator;
import com.welvitro.ready.license.validation.LicenseStartDateValidator;
import com.welvitro.ready.license.validation.TrialLicenseInstallationValidator;

/**
 * The start of the license module: one {@link LicenseModule} per licensed module, the installation validators and the
 * License Manager views.
 */
public class LicensePluginModule extends AbstractModule {
    private final boolean headless;

    public LicensePluginModule(boolean headless) {
        this.headless = headless;
    }

    @Override
    protected void configure() {
        // Iterates every LicensedModule constant, so adding a constant also adds its bindings; the
        // headless flag is passed unchanged to each one.
        for (LicensedModule licensedModule : LicensedModule.getReadyApiLicensedModules()) {
            install(new LicenseModule(headless, licensedModule));
        }

        // The multibinder yields one Set<LicenseInstallationValidator> holding all three
        // validators, and HeadlessLicenseInstaller receives that set by injection, so further
        // validators belong here.
        Multibinder<LicenseInstallationValidator> validators = Multibinder.newSetBinder(binder(), LicenseInstallationValidator.class);
        validators.addBinding().to(LicenseExpiredValidator.class);
        validators.addBinding().to(LicenseStartDateValidator.class);
        validators.addBinding().to(TrialLicenseInstallationValidator.class);

        bind(LicenseViewFactory.class).to(LicenseViewFactoryImpl.class);
    }
}
