/*
 * Validation outcomes; the manager service counts only VALID as valid.
 */
package com.welvitro.ready.license;

public enum LicenseValidationStatus {
    VALID, EXPIRED, CORRUPTED, NOT_FOUND, TRIAL_CANT_BE_APPLIED, UNDETERMINED
}
