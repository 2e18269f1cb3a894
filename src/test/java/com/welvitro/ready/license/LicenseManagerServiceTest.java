/*
 * Checks LicenseManagerServiceImpl for each licensed module in four cases: no license, a junk
 * license file, a floating license server set by a system property, and runtime expiration. Each
 * test builds its own injector through LicenseTestSupport, which empties the license directory
 * first, so a service starts with no license file. Events are observed by registering a queue on
 * the event bus before the service runs, so nothing posted during validation is missed.
 */
package com.welvitro.ready.license;

import static com.welvitro.ready.license.protection.LicensedModule.SoapUIPro;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.inject.Injector;
import com.smardec.license4j.License;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.events.LicenseServerAddressMessage;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.protection.SoapuiProtectionSupport;
import com.welvitro.ready.license.util.LicenseUtil;

import java.io.File;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class LicenseManagerServiceTest extends LicenseTestSupport {

    @Test
    public void givesEachModuleItsOwnServiceWithoutALicense() {
        Injector injector = createInjector(false);
        // Keyed by identity, so the final size counts distinct service objects rather than equal
        // ones: 3 means each module got its own instance.
        Map<LicenseManagerService, LicensedModule> services = new IdentityHashMap<>();
        for (LicensedModule module : LicensedModule.getReadyApiLicensedModules()) {
            LicenseManagerService service = service(injector, module);
            services.put(service, module);
            assertEquals(module, service.getLicensedModule());
            assertFalse(service.isLicensePresent());
            assertFalse(service.isLicenseValid());
        }
        assertEquals(3, services.size());
    }

    @Test
    public void refusesAJunkLicenseFileThatIsPresent() throws Exception {
        // Cast to the implementation for getLicenseFilePath, isLicenseChecked and
        // getProtectionLicense.
        LicenseManagerServiceImpl service = (LicenseManagerServiceImpl) service(createInjector(false), SoapUIPro);
        // writeJunk creates the file and its missing parent directory, so the license counts as
        // present even though it cannot be read as a license.
        writeJunk(new File(service.getLicenseFilePath()));

        assertTrue(service.isLicensePresent());
        assertFalse(service.isLicenseValid());
        // A corrupted file is not marked as checked, and the protection license reports CORRUPTED
        // rather than a missing license.
        assertFalse(service.isLicenseChecked());
        assertEquals(LicenseValidationStatus.CORRUPTED, service.getProtectionLicense().getLicenseValidationStatus());
    }

    @Test
    public void asksTheFloatingLicenseServerWhichRefuses() throws Exception {
        BlockingQueue<LicenseServerAddressMessage> messages = eventsOf(LicenseServerAddressMessage.class);
        // The property makes the service ask a floating license server on a loopback port; it is
        // cleared in finally so later tests don't see it.
        System.setProperty(SoapuiProtectionSupport.FLOATING_LICENSE_SERVER_PROPERTY, "127.0.0.1:27000");
        try {
            LicenseManagerService service = service(createInjector(false), SoapUIPro);

            assertFalse(service.isLicenseValid());
            // poll returns null if no message arrives within 5 seconds, and the next line then
            // fails with a NullPointerException.
            LicenseServerAddressMessage message = messages.poll(5, TimeUnit.SECONDS);
            assertEquals("127.0.0.1:27000", message.getAddress());
            assertEquals("SoapUIPro", message.getProduct());
            // The server gave no license, so the service does not report a floating license.
            assertFalse(service.isFloatingLicense());
        } finally {
            System.clearProperty(SoapuiProtectionSupport.FLOATING_LICENSE_SERVER_PROPERTY);
        }
    }

    @Test
    public void runtimeExpirationDropsAnExpiredLicenseOnce() throws Exception {
        BlockingQueue<LicenseLostMessage> lost = eventsOf(LicenseLostMessage.class);
        LicenseManagerServiceImpl service = (LicenseManagerServiceImpl) service(createInjector(false), SoapUIPro);
        LicenseState state = service.getLicenseState();

        assertFalse(service.isLicenseValid());
        // With no license loaded, runtimeExpiration changes nothing: the expired-license popup
        // flag stays false.
        service.runtimeExpiration();
        assertFalse(state.isExpiredLicensePopupShown());

        // The expired license is placed directly in the state, not read from a file; the next call
        // clears the license data, records its type and marks the popup as shown.
        state.setSoapUILicense(expiredLicense());
        service.runtimeExpiration();
        assertNull(state.getLicenseData());
        assertTrue(state.isExpiredLicensePopupShown());
        assertEquals(LicenseType.PROFESSIONAL, state.getExpiredLicenseType());

        state.setSoapUILicense(expiredLicense());
        service.runtimeExpiration();
        // Only one message is allowed across the two calls made with an expired license, so this
        // one may come from either call.
        LicenseLostMessage message = lost.poll(5, TimeUnit.SECONDS);
        assertEquals("SoapUIPro", message.getModule());
        assertSame(LicenseLostMessage.Reason.LicenseExpired, message.getReason());
        // Waiting 300 ms and then finding the queue empty shows that both expirations together
        // posted exactly one LicenseLostMessage.
        Thread.sleep(300);
        assertTrue(lost.isEmpty());
    }

    /**
     * Builds a PROFESSIONAL license whose expiration date lies 86,400,000 ms, one day, before now,
     * so any check against the current time finds it expired.
     */
    private static License expiredLicense() {
        License license = new License();
        license.addFeature(LicenseUtil.LICENSE_PROPERTY_LICENSE_TYPE, LicenseType.PROFESSIONAL);
        license.addFeature(LicenseUtil.LICENSE_PROPERTY_EXPIRATION_DATE, new Date(System.currentTimeMillis() - 86_400_000L));
        return license;
    }
}
