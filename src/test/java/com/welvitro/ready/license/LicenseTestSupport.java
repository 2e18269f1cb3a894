/*
 * Shared base for the license tests. Before each test it deletes the .readyapi directory under
 * user.home and tees System.out into a buffer. After each test it restores System.out and the
 * static LICENSE_SERVER_URL, and stops any local license server. Tests read what the UI code
 * printed with takeOutput, watch event-bus posts with eventsOf, and obtain services through
 * createInjector and service.
 */
package com.welvitro.ready.license;

import com.google.common.eventbus.Subscribe;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.sun.net.httpserver.HttpServer;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.license.action.AbstractLicenseUpdateAction;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.protection.LicensedModule;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import licenseserver.LicenseServerStandIn;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.output.TeeOutputStream;
import org.junit.After;
import org.junit.Before;

/**
 * Cleans user.home/.readyapi before each test, captures what the host's UI stand-ins print and restores the license server.
 */
public abstract class LicenseTestSupport {
    /**
     * Points at the real home directory, so running the tests deletes any license files installed
     * there.
     */
    protected static final File LICENSE_DIR = new File(System.getProperty("user.home"), ".readyapi");

    private final PrintStream originalOut = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final String licenseServerUrl = AbstractLicenseUpdateAction.LICENSE_SERVER_URL;
    private HttpServer licenseServer;

    @Before
    public void cleanLicenseDirAndCaptureOutput() throws IOException {
        // Does nothing if the directory does not exist.
        FileUtils.deleteDirectory(LICENSE_DIR);
        // The tee keeps output visible on the console while recording it, and autoflush makes each
        // println reach the buffer at once.
        System.setOut(new PrintStream(new TeeOutputStream(originalOut, out), true));
    }

    @After
    public void restoreOutputAndLicenseServer() {
        System.setOut(originalOut);
        AbstractLicenseUpdateAction.LICENSE_SERVER_URL = licenseServerUrl;
        if (licenseServer != null) {
            // Stops at once, without a grace period for open exchanges.
            licenseServer.stop(0);
        }
    }

    /** Points the license module at the license server stand-in on 127.0.0.1 until the test ends. */
    protected void useLicenseServerStandIn() throws IOException {
        // Port 0 lets the system pick a free port, which is then read back to build the URL.
        licenseServer = LicenseServerStandIn.start(0);
        AbstractLicenseUpdateAction.LICENSE_SERVER_URL = "http://127.0.0.1:" + licenseServer.getAddress().getPort() + "/";
    }

    /** What was printed since the test started or since the last call. */
    protected String takeOutput() {
        String printed = out.toString();
        // Resetting the buffer means the next call returns only output printed after this one.
        out.reset();
        return printed;
    }

    /** Collects the events of that type that the license module posts on the event bus from now on. */
    protected static <T> BlockingQueue<T> eventsOf(Class<T> type) {
        // A blocking queue lets tests wait with poll and a timeout for events that arrive after
        // this call returns.
        BlockingQueue<T> events = new LinkedBlockingQueue<>();
        // A subscriber method taking Object receives every event posted on the shared bus, so the
        // type is filtered here. The subscriber is never unregistered, so it keeps filling its
        // queue during later tests.
        ReadyApiCoreModule.getEventBus().register(new Object() {
            @Subscribe
            public void event(Object event) {
                if (type.isInstance(event)) {
                    events.add(type.cast(event));
                }
            }
        });
        return events;
    }

    protected static Injector createInjector(boolean headless) {
        return Guice.createInjector(new LicensePluginModule(headless));
    }

    protected static LicenseManagerService service(Injector injector, LicensedModule module) {
        return injector.getInstance(LicenseManagerServiceFactory.class).getLicenseManagerServiceForModule(module);
    }

    protected static File writeJunk(File file) throws IOException {
        FileUtils.writeStringToFile(file, "junk", StandardCharsets.UTF_8);
        return file;
    }

    protected static List<String> installedFiles() {
        String[] names = LICENSE_DIR.list();
        // list returns null when the directory is missing, which is the case when nothing was
        // installed since the cleanup.
        if (names == null) {
            return Collections.emptyList();
        }
        // Sorted so tests can compare against a fixed list, for example ServiceV.key before
        // SoapUIPro.key.
        Arrays.sort(names);
        return Arrays.asList(names);
    }
}
