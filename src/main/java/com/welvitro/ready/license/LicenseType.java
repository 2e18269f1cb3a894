/*
 * License kinds; isCommercial is true for every constant except TRIAL.
 */
package com.welvitro.ready.license;

public enum LicenseType {
    TRIAL, PROFESSIONAL, PERSONAL, OPENSOURCE;

    public boolean isCommercial() {
        return this == PROFESSIONAL || this == PERSONAL || this == OPENSOURCE;
    }
}
