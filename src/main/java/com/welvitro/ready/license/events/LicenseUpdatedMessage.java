/*
 * Immutable message carrying the name of the module whose license changed.
 */
package com.welvitro.ready.license.events;

public class LicenseUpdatedMessage {
    private final String module;

    public LicenseUpdatedMessage(String module) {
        this.module = module;
    }

    public String getModule() {
        return module;
    }
}
