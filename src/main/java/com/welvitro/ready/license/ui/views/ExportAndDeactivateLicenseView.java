/*
 * Offers two buttons for the installed license. The export button is driven entirely by its
 * Action, while the deactivate button runs its action for the manager service's module and then
 * fires the license-changed callback.
 */
package com.welvitro.ready.license.ui.views;

import com.welvitro.ready.license.action.DeactivateLicenseAction;
import com.welvitro.ready.license.action.ExportLicenseAction;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.ui.callback.LicenseCallbackHolder;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ExportAndDeactivateLicenseView extends JPanel {
    public ExportAndDeactivateLicenseView(LicenseManagerService managerService, LicenseCallbackHolder callbackHolder,
                                          ExportLicenseAction exportLicenseAction, DeactivateLicenseAction deactivateLicenseAction) {
        super(new FlowLayout(FlowLayout.LEFT));
        // The button takes its label and behaviour from the Action itself, and no callback follows
        // an export.
        add(new JButton(exportLicenseAction));

        JButton deactivateButton = new JButton(deactivateLicenseAction.getName());
        deactivateButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The module is read at click time, and the callback runs only if perform returns
                // normally.
                deactivateLicenseAction.perform(null, managerService.getLicensedModule());
                callbackHolder.licenseChanged();
            }
        });
        add(deactivateButton);
    }
}
