package com.welvitro.ready.license.ui.callback;

/**
 * Holds what the License Manager does when one of its views changes a license.
 */
public class LicenseCallbackHolder {
    private final Runnable callback;

    public LicenseCallbackHolder(Runnable callback) {
        this.callback = callback;
    }

    public void licenseChanged() {
        callback.run();
    }
}
