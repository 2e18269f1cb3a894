/*
 * License exception that carries only a message text.
 */
package com.welvitro.ready.license.exception;

public class ExpireDateNotSetException extends LicenseException {
    public ExpireDateNotSetException(String message) {
        super(message);
    }
}
