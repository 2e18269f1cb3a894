/*
 * Shows the manager service's license data as label and value rows, read once when the panel is
 * built.
 */
package com.welvitro.ready.license.ui.views;

import com.welvitro.ready.license.LicenseData;
import com.welvitro.ready.license.api.LicenseManagerService;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The installed license of a module: to whom it is licensed, its type, expiry date and id.
 */
public class LicenseOverview extends JPanel {
    public LicenseOverview(LicenseManagerService managerService) {
        // Zero rows with two columns lets the grid grow as needed, so each addRow call fills
        // exactly one row, and the order of the calls sets the row order.
        super(new GridLayout(0, 2));
        LicenseData licenseData = managerService.getLicenseData();
        addRow("Licensed to:", licenseData.getName());
        addRow("Organization:", licenseData.getOrganization());
        // String.valueOf turns a null type or date into the text "null" instead of throwing.
        addRow("License type:", String.valueOf(licenseData.getType()));
        addRow("Expiry date:", String.valueOf(licenseData.getExpirationDate()));
        addRow("License id:", licenseData.getLicenseId());
    }

    private void addRow(String label, String value) {
        add(new JLabel(label));
        add(new JLabel(value));
    }
}
