/*
 * Shows a single button that opens the license form dialog. On OK, it builds a LicenseInformation
 * from the dialog values and the module reported by the manager service, runs the update action
 * with it, then tells the callback holder that the license changed. The button label comes from
 * the update action's name.
 */
package com.welvitro.ready.license.ui.views;

import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.support.ADialogBuilder;
import com.welvitro.ready.license.action.NoProLicenseAction;
import com.welvitro.ready.license.action.UpdateLicenseAction;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.ui.UpdateLicenseForm;
import com.welvitro.ready.license.ui.beans.LicenseInformation;
import com.welvitro.ready.license.ui.callback.LicenseCallbackHolder;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class AddNewLicenseView extends JPanel {
    private final LicenseManagerService managerService;
    private final LicenseCallbackHolder callbackHolder;
    private final UpdateLicenseAction updateLicenseAction;

    public AddNewLicenseView(LicenseManagerService managerService, LicenseCallbackHolder callbackHolder,
                             UpdateLicenseAction updateLicenseAction) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.managerService = managerService;
        this.callbackHolder = callbackHolder;
        this.updateLicenseAction = updateLicenseAction;

        JButton addButton = new JButton(updateLicenseAction.getName());
        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                addOrUpdateLicense();
            }
        });
        add(addButton);
    }

    private void addOrUpdateLicense() {
        // The action is created before the dialog because the builder needs it, and it gets the
        // dialog only afterwards, so these three steps must stay in this order.
        NoProLicenseAction noProLicenseAction = new NoProLicenseAction();
        XFormDialog dialog = ADialogBuilder.buildDialog(UpdateLicenseForm.class, noProLicenseAction);
        noProLicenseAction.setDialog(dialog);
        // When the dialog is cancelled, nothing is performed and the callback is not fired.
        if (!dialog.show()) {
            return;
        }

        // Calling equals on the constant means a null source value gives false instead of
        // throwing. An unset source is therefore treated as the sales order path.
        updateLicenseAction.perform(null, new LicenseInformation(
                UpdateLicenseForm.FROM_FILE.equals(dialog.getValue(UpdateLicenseForm.LICENSE_SOURCE)),
                dialog.getValue(UpdateLicenseForm.LICENSE_FILE),
                dialog.getValue(UpdateLicenseForm.SALES_ORDER_NUMBER),
                dialog.getValue(UpdateLicenseForm.EMAIL),
                dialog.getValue(UpdateLicenseForm.FIRST_NAME),
                dialog.getValue(UpdateLicenseForm.LAST_NAME),
                managerService.getLicensedModule()));
        // Runs only if perform returns normally; an exception from the update skips the refresh.
        callbackHolder.licenseChanged();
    }
}
