/*
 * Builds the License Manager's Swing views, handing each one action objects injected once into
 * this factory, so all modules' sections share the same action instances. The add-new view gets
 * the update action, the export and deactivate view gets the export and deactivate actions, the
 * trial view gets start-trial, and the no-license view gets buy.
 */
package com.welvitro.ready.license.ui;

import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.google.inject.Inject;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.action.BuyLicenseAction;
import com.welvitro.ready.license.action.DeactivateLicenseAction;
import com.welvitro.ready.license.action.ExportLicenseAction;
import com.welvitro.ready.license.action.StartTrialAction;
import com.welvitro.ready.license.action.UpdateLicenseAction;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.ui.callback.LicenseCallbackHolder;
import com.welvitro.ready.license.ui.views.AddNewLicenseView;
import com.welvitro.ready.license.ui.views.ExportAndDeactivateLicenseView;
import com.welvitro.ready.license.ui.views.LicenseOverview;
import com.welvitro.ready.license.ui.views.NoLicenseView;
import com.welvitro.ready.license.ui.views.TrialLicenseView;

public class LicenseViewFactoryImpl implements LicenseViewFactory {
    private final UpdateLicenseAction updateLicenseAction;
    private final StartTrialAction startTrialAction;
    private final BuyLicenseAction buyLicenseAction;
    private final ExportLicenseAction exportLicenseAction;
    private final DeactivateLicenseAction deactivateLicenseAction;

    /**
     * Guice supplies each action once for this factory; whether the actions are singletons depends
     * on their own bindings.
     */
    @Inject
    public LicenseViewFactoryImpl(UpdateLicenseAction updateLicenseAction, StartTrialAction startTrialAction,
                                  BuyLicenseAction buyLicenseAction, ExportLicenseAction exportLicenseAction,
                                  DeactivateLicenseAction deactivateLicenseAction) {
        this.updateLicenseAction = updateLicenseAction;
        this.startTrialAction = startTrialAction;
        this.buyLicenseAction = buyLicenseAction;
        this.exportLicenseAction = exportLicenseAction;
        this.deactivateLicenseAction = deactivateLicenseAction;
    }

    @Override
    public LicenseManagerView createLicenseManagerView(SimpleDialog simpleDialog, LicenseViewFactory viewFactory,
                                                       LicenseManagerServiceFactory managerFactory) {
        // Builds the manager view around the factory passed in, which may differ from this
        // instance and is used for every child section.
        return new LicenseManagerView(viewFactory, managerFactory);
    }

    @Override
    public AddNewLicenseView createAddNewLicenseView(LicenseManagerService managerService, LicenseCallbackHolder callbackHolder) {
        return new AddNewLicenseView(managerService, callbackHolder, updateLicenseAction);
    }

    @Override
    public ExportAndDeactivateLicenseView createDeactivateLicenseView(LicenseManagerService managerService,
                                                                      LicenseCallbackHolder callbackHolder) {
        // The actions carry no module of their own here; the module is known only through
        // managerService.
        return new ExportAndDeactivateLicenseView(managerService, callbackHolder, exportLicenseAction, deactivateLicenseAction);
    }

    @Override
    public TrialLicenseView createTrialLicenseView(LicenseManagerServiceFactory managerFactory, LicenseManagerService managerService,
                                                   LicenseCallbackHolder callbackHolder) {
        return new TrialLicenseView(managerService, callbackHolder, startTrialAction);
    }

    @Override
    public LicenseOverview createLicenseOverview(LicenseManagerService managerService, LicenseCallbackHolder callbackHolder) {
        // The overview receives only managerService, with neither the callback holder nor any
        // action.
        return new LicenseOverview(managerService);
    }

    @Override
    public NoLicenseView createNoLicenseView(LicenseManagerServiceFactory managerFactory, LicenseManagerService managerService,
                                             LicenseCallbackHolder callbackHolder) {
        // This view likewise gets only the service and the buy action, with no callback holder.
        return new NoLicenseView(managerService, buyLicenseAction);
    }
}
