/*
 * Runs UpdateLicenseAction outside its dialog with a LicenseInformation that either points at a
 * license file or carries a sales order number. It checks the printed errors, the requests sent to
 * the license server, and that nothing lands in the license directory. Each test gets a fresh
 * action from a new injector.
 */
package com.welvitro.ready.license.action;

import static com.welvitro.ready.license.protection.LicensedModule.SoapUIPro;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welvitro.ready.license.LicenseTestSupport;
import com.welvitro.ready.license.ui.beans.LicenseInformation;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UpdateLicenseActionTest extends LicenseTestSupport {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private UpdateLicenseAction action;

    @Before
    public void createAction() {
        action = createInjector(false).getInstance(UpdateLicenseAction.class);
    }

    private String installFromFile(File file) {
        // true selects the file path, so the order number, email and names stay null, unlike the
        // false form used below.
        action.perform(null, new LicenseInformation(true, file.getPath(), null, null, null, null, SoapUIPro));
        return takeOutput();
    }

    @Test
    public void reportsAMissingFile() {
        // The file lies inside the temporary folder but is never created.
        assertTrue(installFromFile(new File(temp.getRoot(), "SoapUIPro.key")).contains("ERROR: Selected file doesn't exist!"));
    }

    @Test
    public void refusesAFileNamedForNoModule() throws Exception {
        // other.key matches no module name and is refused as not a valid license file.
        String printed = installFromFile(writeJunk(temp.newFile("other.key")));

        assertTrue(printed.contains("ERROR: Could not read the license from file other.key."));
        assertTrue(printed.contains("This is not a valid license file"));
        // A name without .key is refused the same way.
        assertTrue(installFromFile(writeJunk(temp.newFile("license"))).contains("This is not a valid license file"));
    }

    @Test
    public void refusesAModuleFileThatTheLicenseCheckCannotReadAndCopiesNothing() throws Exception {
        // The name matches the SoapUIPro module, so the file reaches the license check, which
        // cannot read junk; nothing is copied into the license directory.
        String printed = installFromFile(writeJunk(temp.newFile("SoapUIPro.key")));

        assertTrue(printed.contains("ERROR: Could not read the license file."));
        assertTrue(installedFiles().isEmpty());
    }

    @Test
    public void reportsThatNoLicensePoolExistsForTheSalesOrderNumber() throws Exception {
        useLicenseServerStandIn();
        // false selects the sales order path, with the number, email, first name, last name and
        // module.
        action.perform(null, new LicenseInformation(false, null, "SO-4711", "ann@example.com", "Ann", "Lee", SoapUIPro));

        String printed = takeOutput();
        // The printed request line shows the number sent as the SalesOrderNumber query parameter.
        assertTrue(printed.contains("GET /licenseallocation?SalesOrderNumber=SO-4711&"));
        assertTrue(printed.contains("ERROR: No license pool exists for Sales Order Number: SO-4711"));
        assertTrue(installedFiles().isEmpty());
    }

    @Test
    public void asksTheLicenseServerOnceForTheLicenseOfASalesOrderNumber() throws Exception {
        final AtomicInteger requests = new AtomicInteger();
        // Bound to loopback on port 0. The handler counts requests and answers 200 with length -1,
        // which means no response body.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.incrementAndGet();
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
        try {
            // LicenseTestSupport restores this URL after the test.
            AbstractLicenseUpdateAction.LICENSE_SERVER_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            action.perform(null, new LicenseInformation(false, null, "SO-4711", "ann@example.com", "Ann", "Lee", SoapUIPro));
        } finally {
            server.stop(0);
        }

        // The empty answer is not retried: exactly one request reaches the server and no file is
        // installed.
        assertEquals(1, requests.get());
        assertTrue(installedFiles().isEmpty());
    }
}
