/*
 * Tells the user that the manager service's module has no valid license and offers a button that
 * runs the buy action with that module's name.
 */
package com.welvitro.ready.license.ui.views;

import com.welvitro.ready.license.action.BuyLicenseAction;
import com.welvitro.ready.license.api.LicenseManagerService;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NoLicenseView extends JPanel {
    public NoLicenseView(LicenseManagerService managerService, BuyLicenseAction buyLicenseAction) {
        super(new FlowLayout(FlowLayout.LEFT));
        // The name is read once at construction, so later clicks reuse it even if the service's
        // module changes.
        String moduleName = managerService.getLicensedModule().name();
        add(new JLabel("There is no valid license for " + moduleName + "."));

        JButton buyButton = new JButton("Buy License");
        buyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // No license-changed callback is fired here, unlike the other views.
                buyLicenseAction.perform(null, moduleName);
            }
        });
        add(buyButton);
    }
}
