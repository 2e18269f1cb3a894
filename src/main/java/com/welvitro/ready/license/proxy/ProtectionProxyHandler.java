/*
 * Temporarily replaces the JVM's HTTP proxy system properties with a proxy chosen for a fixed
 * activation URL, and can put the earlier values back. A timer, started when the handler is
 * constructed, runs a proxy search right away and then every ten minutes. Each search refreshes
 * the proxySelector field by trying an automatic search and then a chain of single strategies.
 * setUpProxy saves and clears the listed properties before applying the selected proxy, and
 * restore writes the saved values back. restore therefore has an effect only after a setUpProxy
 * call. Until a search has produced a selector, setUpProxy does nothing. The selector field is
 * shared between the timer thread and callers.
 */
package com.welvitro.ready.license.proxy;

import com.github.markusbernhardt.proxy.ProxySearch;
import com.github.markusbernhardt.proxy.util.PlatformUtil;
import com.eviware.soapui.impl.wsdl.support.http.ProxyVoleUtil;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.concurrent.NotThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles setting and restoring proxy properties for the protection procedure.
 * All the logic should be hidden behind setUpProxy() and restore(), calling nothing more required.
 */
@NotThreadSafe
public class ProtectionProxyHandler {
    private static Logger logger = LoggerFactory.getLogger(ProtectionProxyHandler.class);

    /**
     * These keys are saved and cleared by setUpProxy and put back by restore. The "https.proxySet"
     * key written in applyProxySettings is not in this list, so restore does not touch it.
     */
    public static final ImmutableList<String> PROXY_PROPERTIES = ImmutableList.copyOf(new String[]{
            "http.proxyHost",
            "http.proxyPassword",
            "http.proxyPort",
            "http.proxyUser",
            "http.nonProxyHosts",
            "http.proxySet"
    });
    /**
     * Used only as the destination passed to the selector so it can pick a proxy. No request is
     * sent to it here.
     */
    private static final String ACTIVATION_URL = "http://activation.licensing.example/";

    /**
     * Maps each property name to its value from before setUpProxy. A null value records that the
     * property was absent, and restore turns that into a removal.
     */
    private final Map<String, String> savedProperties = Maps.newHashMap();
    /**
     * Creating this starts the timer, so the first proxy search begins on the timer thread as soon
     * as the handler is constructed.
     */
    private final ProxySelectorTimer proxySelectorTimer = new ProxySelectorTimer();

    private ProxySelector proxySelector;

    public void setUpProxy() {
        // Nothing is saved or changed until the timer has found a selector, so a later restore has
        // an empty map and changes nothing.
        if (proxySelector == null) {
            return;
        }

        Properties systemProperties = System.getProperties();

        for (String proxyProperty : PROXY_PROPERTIES) {
            String property = systemProperties.getProperty(proxyProperty);
            savedProperties.put(proxyProperty, property);
            // The property is removed after saving its original value, so an old value cannot mix
            // with the settings applied next.
            systemProperties.remove(proxyProperty);
        }

        applyProxySettings();
    }

    public void restore() {
        Properties systemProperties = System.getProperties();
        for (Map.Entry<String, String> savedProperty : savedProperties.entrySet()) {
            if (savedProperty.getValue() != null) {
                systemProperties.setProperty(savedProperty.getKey(), savedProperty.getValue());
            } else {
                systemProperties.remove(savedProperty.getKey());
            }
        }
    }

    /**
     * Uses only the first proxy returned for the activation URL. A direct connection has a null
     * address, which fails the instanceof check, so nothing is set for it. The proxy user becomes
     * the OS login name. No password is set, and because setUpProxy removed http.proxyPassword, it
     * stays absent.
     */
    private void applyProxySettings() {
        if (proxySelector != null) {
            List<Proxy> proxyList = null;
            try {
                proxyList = proxySelector.select(new URI(ACTIVATION_URL));
            } catch (URISyntaxException e) {
                logger.error("Failed to select proxy for URL " + ACTIVATION_URL, e);
            }
            if (proxyList != null && proxyList.size() > 0) {
                Proxy proxy = proxyList.get(0);

                SocketAddress address = proxy.address();
                if (address instanceof InetSocketAddress) {
                    System.setProperty("https.proxySet", "true");

                    System.setProperty("http.proxySet", "true");
                    System.setProperty("http.proxyPort", Integer.toString(((InetSocketAddress) address).getPort()));
                    System.setProperty("http.proxyHost", ((InetSocketAddress) address).getHostName());
                    System.setProperty("http.proxyUser", System.getProperty("user.name"));
                }
            }
        }
    }

    /**
     * Stops at the first step that yields a selector, in this order: automatic search, JAVA,
     * ENV_VAR, BROWSER (skipped on Windows), then OS_DEFAULT. If the automatic search throws, the
     * field keeps the selector from the previous run and the fallbacks are skipped.
     */
    private void searchProxySelector() {
        try {
            proxySelector = new ProxyVoleUtil().createAutoProxySearch().getProxySelector();
        } catch (Exception e) {
            logger.error("Failed to search proxy.", e);
        }
        if (proxySelector == null) {
            proxySelector = searchProxySelectorWithStrategy(ProxySearch.Strategy.JAVA);
        }
        if (proxySelector == null) {
            proxySelector = searchProxySelectorWithStrategy(ProxySearch.Strategy.ENV_VAR);
        }
        if (proxySelector == null && PlatformUtil.getCurrentPlattform() != PlatformUtil.Platform.WIN) {
            proxySelector = searchProxySelectorWithStrategy(ProxySearch.Strategy.BROWSER);
        }
        if (proxySelector == null) {
            proxySelector = searchProxySelectorWithStrategy(ProxySearch.Strategy.OS_DEFAULT);
        }
    }

    /**
     * Searches with just one strategy. Returns null when the search throws, which lets
     * searchProxySelector go on to its next strategy.
     */
    private ProxySelector searchProxySelectorWithStrategy(ProxySearch.Strategy strategy) {
        try {
            ProxySearch search = new ProxySearch();
            search.addStrategy(strategy);
            return search.getProxySelector();
        } catch (Exception e) {
            logger.error("Failed to search proxy for strategy " + strategy.name(), e);
        }
        return null;
    }

    private class ProxySelectorTimer {
        private final Timer timer;
        /**
         * The period passed to the timer is 10 * 60 * 1000 = 600000 milliseconds.
         */
        private final int interval = 10; // 10 minutes

        public ProxySelectorTimer() {
            // new Timer() runs its task on a non-daemon thread until cancelTimer is called.
            this.timer = new Timer();
            this.timer.schedule(new SearchForProxySelector(), new Date(), interval * 60 * 1000); // must convert minutes to milliseconds
        }

        public void cancelTimer() {
            timer.cancel();
        }

        class SearchForProxySelector extends TimerTask {
            @Override
            public void run() {
                searchProxySelector();
            }
        }
    }
}
