/*
 * Holds the answers from the Add/Update license form as plain values for the update action:
 * AddNewLicenseView builds one from the dialog and passes it to UpdateLicenseAction. All fields
 * are final and set only in the constructor, and each getter returns its field unchanged.
 */
package com.welvitro.ready.license.ui.beans;

import com.welvitro.ready.license.protection.LicensedModule;

/**
 * What the Add/Update form tells about the license to install: a license file, or a Sales Order Number to download it with.
 */
public class LicenseInformation {
    /**
     * Set in AddNewLicenseView to true only when the form's source choice equals the from-file
     * option, so it tells which of the path or the sales order fields was meant.
     */
    private final boolean fromFile;
    private final String licenseFilePath;
    private final String salesOrderNumber;
    private final String email;
    private final String firstName;
    private final String lastName;
    private final LicensedModule licensedModule;

    /**
     * Stores each argument exactly as passed, with no checks, so empty or null values from the
     * form stay as they are.
     */
    public LicenseInformation(boolean fromFile, String licenseFilePath, String salesOrderNumber, String email,
                              String firstName, String lastName, LicensedModule licensedModule) {
        this.fromFile = fromFile;
        this.licenseFilePath = licenseFilePath;
        this.salesOrderNumber = salesOrderNumber;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.licensedModule = licensedModule;
    }

    public boolean getFromFile() {
        return fromFile;
    }

    public String getLicenseFilePath() {
        return licenseFilePath;
    }

    public String getSalesOrderNumber() {
        return salesOrderNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public LicensedModule getLicensedModule() {
        return licensedModule;
    }
}
