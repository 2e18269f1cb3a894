/*
 * Declares the factory that builds each license-management view from a license manager service and
 * a callback holder. Some views also receive the service factory, so they can reach services for
 * other modules.
 */
package com.welvitro.ready.license.ui;

import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.ui.callback.LicenseCallbackHolder;
import com.welvitro.ready.license.ui.views.AddNewLicenseView;
import com.welvitro.ready.license.ui.views.ExportAndDeactivateLicenseView;
import com.welvitro.ready.license.ui.views.LicenseOverview;
import com.welvitro.ready.license.ui.views.NoLicenseView;
import com.welvitro.ready.license.ui.views.TrialLicenseView;

public interface LicenseViewFactory {

    /**
     * The factory is passed back in, so the manager view can build its child views through the
     * same factory it came from.
     */
    LicenseManagerView createLicenseManagerView(
            SimpleDialog simpleDialog,
            LicenseViewFactory viewFactory,
            LicenseManagerServiceFactory managerFactory);

    AddNewLicenseView createAddNewLicenseView(
            LicenseManagerService managerService,
            LicenseCallbackHolder callbackHolder);

    ExportAndDeactivateLicenseView createDeactivateLicenseView(
            LicenseManagerService managerService,
            LicenseCallbackHolder callbackHolder);

    /**
     * Unlike the add, deactivate and overview views, this view also receives the service factory.
     */
    TrialLicenseView createTrialLicenseView(
            LicenseManagerServiceFactory managerFactory,
            LicenseManagerService managerService,
            LicenseCallbackHolder callbackHolder);

    LicenseOverview createLicenseOverview(
            LicenseManagerService managerService,
            LicenseCallbackHolder callbackHolder);

    NoLicenseView createNoLicenseView(
            LicenseManagerServiceFactory managerFactory,
            LicenseManagerService managerService,
            LicenseCallbackHolder callbackHolder);
}
