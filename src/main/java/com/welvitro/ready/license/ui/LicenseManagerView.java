/*
 * Swing panel listing one titled section per licensed module. Each section shows the overview and
 * deactivation views when that module's license is valid, otherwise the no-license and trial
 * views, and always the add-license view. A single callback holder, shared by the child views,
 * rebuilds all sections when triggered.
 */
package com.welvitro.ready.license.ui;

import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.ui.callback.LicenseCallbackHolder;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * The License Manager: one section per licensed module, rebuilt whenever one of its views reports a change.
 */
public class LicenseManagerView extends JPanel {
    private final LicenseViewFactory viewFactory;
    private final LicenseManagerServiceFactory managerFactory;
    /**
     * The same holder goes to every child view that takes one, so any of them can trigger a full
     * rebuild.
     */
    private final LicenseCallbackHolder callbackHolder = new LicenseCallbackHolder(new Runnable() {
        @Override
        public void run() {
            buildSections();
        }
    });

    public LicenseManagerView(LicenseViewFactory viewFactory, LicenseManagerServiceFactory managerFactory) {
        this.viewFactory = viewFactory;
        this.managerFactory = managerFactory;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        buildSections();
    }

    private void buildSections() {
        // Clearing first keeps repeated rebuilds from stacking duplicate sections.
        removeAll();
        for (LicensedModule licensedModule : LicensedModule.getReadyApiLicensedModules()) {
            // Validity is queried afresh on every rebuild, so a change made through a child view
            // shows on the next callback.
            LicenseManagerService managerService = managerFactory.getLicenseManagerServiceForModule(licensedModule);

            JPanel section = new JPanel();
            section.setLayout(new BoxLayout(section, BoxLayout.Y_AXIS));
            section.setBorder(BorderFactory.createTitledBorder(licensedModule.name()));
            if (managerService.isLicenseValid()) {
                section.add(viewFactory.createLicenseOverview(managerService, callbackHolder));
                section.add(viewFactory.createDeactivateLicenseView(managerService, callbackHolder));
            } else {
                section.add(viewFactory.createNoLicenseView(managerFactory, managerService, callbackHolder));
                section.add(viewFactory.createTrialLicenseView(managerFactory, managerService, callbackHolder));
            }
            section.add(viewFactory.createAddNewLicenseView(managerService, callbackHolder));
            add(section);
        }
        // These calls are needed after changing children; without them Swing keeps the old layout
        // and pixels on screen.
        revalidate();
        repaint();
    }
}
