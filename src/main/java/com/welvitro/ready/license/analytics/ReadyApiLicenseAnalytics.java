/*
 * Sends one analytics action per call, with the license's module, type and id as string
 * parameters.
 */
package com.welvitro.ready.license.analytics;

import com.eviware.soapui.analytics.Analytics;
import com.welvitro.ready.license.LicenseData;

import java.util.HashMap;
import java.util.Map;

public class ReadyApiLicenseAnalytics {
    public static void trackEvent(String action, LicenseData licenseData) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf turns an unset module into the text "null" instead of failing.
        params.put("module", String.valueOf(licenseData.getLicensedModule()));
        params.put("type", String.valueOf(licenseData.getType()));
        params.put("id", licenseData.getLicenseId());
        Analytics.trackAction(action, params);
    }
}
