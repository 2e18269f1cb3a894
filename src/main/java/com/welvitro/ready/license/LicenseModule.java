/*
 * A Guice private module that wires one license stack per LicensedModule. A single LicenseState
 * instance is shared by the protection support and the manager service, and all three are bound as
 * ready-made instances. Only the manager service is exposed, keyed by the module's name, so
 * several LicenseModules can be installed side by side as long as their names differ.
 */
package com.welvitro.ready.license;

import com.google.inject.Key;
import com.google.inject.PrivateModule;
import com.google.inject.name.Names;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.protection.SoapuiProtectionSupport;

public class LicenseModule extends PrivateModule {
    private final boolean initializeInHeadlessMode;
    private final LicensedModule licensedModule;

    public LicenseModule(boolean initializeInHeadlessMode, LicensedModule licensedModule) {
        this.initializeInHeadlessMode = initializeInHeadlessMode;
        this.licensedModule = licensedModule;
    }

    @Override
    protected void configure() {
        LicenseState licenseState = new LicenseState();

        bind(LicenseState.class).toInstance(licenseState);
        bind(LicensedModule.class).toInstance(licensedModule);

        // The protection support gets the same state object as the service below, so both see one
        // checked flag and one loaded license.
        SoapuiProtectionSupport soapuiProtectionSupport = new SoapuiProtectionSupport(licenseState, licensedModule, initializeInHeadlessMode);
        bind(SoapuiProtectionSupport.class).toInstance(soapuiProtectionSupport);

        // Built directly, but Guice still runs member injection on toInstance bindings, so its
        // @Inject setters receive ProtectionLicense and HeadlessLicenseInstaller, which the
        // injector must be able to supply.
        LicenseManagerServiceImpl licenseManagerService = new LicenseManagerServiceImpl(licenseState, licensedModule);

        bind(LicenseManagerService.class).annotatedWith(Names.named(licensedModule.name())).toInstance(licenseManagerService);

        // expose the service, keyed by module name, outside this private module
        expose(Key.get(LicenseManagerService.class, Names.named(licensedModule.name())));
    }
}
