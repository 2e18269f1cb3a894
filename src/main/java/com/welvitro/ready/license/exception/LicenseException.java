/*
 * Checked exception for license failures, with a message and optionally the cause.
 */
package com.welvitro.ready.license.exception;

public class LicenseException extends Exception {
    public LicenseException(String message) {
        super(message);
    }

    public LicenseException(String message, Throwable cause) {
        super(message, cause);
    }
}
