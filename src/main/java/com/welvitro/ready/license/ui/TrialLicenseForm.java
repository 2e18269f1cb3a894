/*
 * Declares a three-field form for trial license details, where each constant's value equals the
 * field name given in its annotation.
 */
package com.welvitro.ready.license.ui;

import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;

@AForm(description = "Enter information required for Trial License", name = "Ready! API Trial License",
        icon = "/applications-system.png")
public interface TrialLicenseForm {
    @AField( description = "The Name of the license holder", name = "Name")
    public final static String NAME = "Name";

    @AField( description = "The Organization of the license holder", name = "Organization")
    public final static String ORGANIZATION = "Organization";

    @AField( description = "The E-Mail of the license holder", name = "E-Mail")
    public final static String EMAIL = "E-Mail";
}
