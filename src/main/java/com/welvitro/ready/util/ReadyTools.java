/*
 * Forwards a URL unchanged to SoapUITools.openURL.
 */
package com.welvitro.ready.util;

import com.eviware.soapui.support.SoapUITools;

public class ReadyTools {
    public static void openURL(String url) {
        SoapUITools.openURL(url);
    }
}
