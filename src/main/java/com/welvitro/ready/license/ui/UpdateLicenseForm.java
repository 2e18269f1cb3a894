/*
 * Declares the add/update license form as annotated string constants. In each constant, the value
 * matches the field name in its annotation. A radio group offers two license sources: a file, or a
 * download using a sales order number plus contact details.
 */
package com.welvitro.ready.license.ui;

import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;

@AForm(description = "Enter Ready! API license data as obtained at purchase", name = "Add/Update Ready! API License",
        icon = "/applications-system.png")
public interface UpdateLicenseForm
{
    /**
     * These two strings are both the radio group's option values and its displayed labels, so a
     * selected value can be compared with these constants.
     */
    public final static String FROM_FILE = "From File (If you have a license file)";
    public final static String USING_SALES_ORDER_NUMBER = "Download Using Sales Order Number (If you have a Sales Order Number)";

    /**
     * The option list refers to the constants above, so renaming either label changes the value
     * the radio group reports.
     */
    @AField(description = "Select the license source", name = "License Source", type = AField.AFieldType.RADIOGROUP,
            values = {FROM_FILE, USING_SALES_ORDER_NUMBER})
    public final static String LICENSE_SOURCE = "License Source";

    @AField(description = "The license file", name = "License File", type = AField.AFieldType.FILE)
    public final static String LICENSE_FILE = "License File";

    /**
     * The name, and therefore the constant, keeps the "###" prefix exactly as written, and a label
     * field holds no user input.
     */
    @AField(description = "You can select a single license key or a licenses.zip file", name = "###You can select a single license key or a licenses.zip file", type = AField.AFieldType.LABEL)
    public final static String LICENSE_INFO_LABEL = "###You can select a single license key or a licenses.zip file";

    @AField(description = "The Sales Order Number you received.", name = "Sales Order Number", type = AField.AFieldType.STRING)
    public final static String SALES_ORDER_NUMBER = "Sales Order Number";

    @AField(description = "Your work email", name = "EMail", type = AField.AFieldType.STRING)
    public final static String EMAIL = "EMail";

    /**
     * The empty description is passed through as is for the first and last name fields.
     */
    @AField(description = "", name = "First Name", type = AField.AFieldType.STRING)
    public final static String FIRST_NAME = "First Name";

    @AField(description = "", name = "Last Name", type = AField.AFieldType.STRING)
    public final static String LAST_NAME = "Last Name";

    /**
     * The link target is a relative path, not a full URL.
     */
    @AField(description = "Add/Update an existing license", name = "###Add/Update an existing license", type = AField.AFieldType.LABEL_LINK, url = "/licenses/renew/start")
    public final static String ADD_UPDATE_LICENSE_LINK = "###Add/Update an existing license";
}
