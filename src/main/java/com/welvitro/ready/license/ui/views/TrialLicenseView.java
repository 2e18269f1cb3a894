/*
 * Shows one button, labelled with the trial action's name, that starts a trial for the manager
 * service's module and then fires the license-changed callback.
 */
package com.welvitro.ready.license.ui.views;

import com.welvitro.ready.license.BasicModuleLicenseInfo;
import com.welvitro.ready.license.action.StartTrialAction;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.ui.callback.LicenseCallbackHolder;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JPanel;

public class TrialLicenseView extends JPanel {
    public TrialLicenseView(LicenseManagerService managerService, LicenseCallbackHolder callbackHolder,
                            StartTrialAction startTrialAction) {
        super(new FlowLayout(FlowLayout.LEFT));
        JButton trialButton = new JButton(startTrialAction.getName());
        trialButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Wraps the module, read at click time, in a one-element list of module license
                // infos as the action's parameters.
                startTrialAction.perform(null, new StartTrialAction.Parameters(
                        Collections.singletonList(new BasicModuleLicenseInfo(managerService.getLicensedModule()))));
                // Runs only if perform returns normally.
                callbackHolder.licenseChanged();
            }
        });
        add(trialButton);
    }
}
