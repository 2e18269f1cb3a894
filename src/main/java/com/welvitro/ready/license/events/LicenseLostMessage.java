/*
 * Immutable message naming a module by its text and giving a Reason for losing its license: expiry
 * or deactivation.
 */
package com.welvitro.ready.license.events;

public class LicenseLostMessage {
    public enum Reason {
        LicenseExpired, LicenseDeactivated
    }

    private final String module;
    private final Reason reason;

    public LicenseLostMessage(String module, Reason reason) {
        this.module = module;
        this.reason = reason;
    }

    public String getModule() {
        return module;
    }

    public Reason getReason() {
        return reason;
    }
}
