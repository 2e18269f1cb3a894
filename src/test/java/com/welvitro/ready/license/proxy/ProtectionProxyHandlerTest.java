/*
 * Checks that ProtectionProxyHandler.restore undoes what setUpProxy changed in the proxy system
 * properties. Values set before setUpProxy come back, and the properties it added are removed.
 */
package com.welvitro.ready.license.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

public class ProtectionProxyHandlerTest {

    @After
    public void clearProxyProperties() {
        // Clears every proxy property plus https.proxySet so one test's settings do not leak into
        // others.
        for (String property : ProtectionProxyHandler.PROXY_PROPERTIES) {
            System.clearProperty(property);
        }
        System.clearProperty("https.proxySet");
    }

    @Test
    public void restorePutsBackTheProxyPropertiesThatSetUpRemoved() throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "3128");
        ProtectionProxyHandler handler = new ProtectionProxyHandler();

        // the proxy selector is searched asynchronously: http.proxyUser is set once it was found
        long deadline = System.currentTimeMillis() + 5000;
        handler.setUpProxy();
        while (System.getProperty("http.proxyUser") == null && System.currentTimeMillis() < deadline) {
            // Restoring before each retry makes every setUpProxy call start from the original two
            // properties.
            handler.restore();
            Thread.sleep(50);
            handler.setUpProxy();
        }
        // Once the proxy is found, the proxy user is taken from user.name and the preset port is
        // kept.
        assertEquals(System.getProperty("user.name"), System.getProperty("http.proxyUser"));
        assertEquals("3128", System.getProperty("http.proxyPort"));

        handler.restore();
        assertEquals("127.0.0.1", System.getProperty("http.proxyHost"));
        assertEquals("3128", System.getProperty("http.proxyPort"));
        // Properties that setUpProxy added are removed again rather than left behind.
        assertNull(System.getProperty("http.nonProxyHosts"));
        assertNull(System.getProperty("http.proxyUser"));
        assertNull(System.getProperty("http.proxySet"));
    }
}
