/*
 * License exception built from a message alone or from a message with an underlying cause.
 */
package com.welvitro.ready.license.exception;

public class InvalidLicenseException extends LicenseException {
    public InvalidLicenseException(String message) {
        super(message);
    }

    public InvalidLicenseException(String message, Throwable cause) {
        super(message, cause);
    }
}
