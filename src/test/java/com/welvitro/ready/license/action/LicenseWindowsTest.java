/*
 * Drives the real Swing dialogs of the license actions. Each action runs on a pool thread because
 * it blocks until its modal dialog closes. Meanwhile the test thread polls for showing dialogs by
 * title, clicks buttons and fills fields by name on the event thread. The first test closes the
 * License Manager and expects no license to be found. The second walks the trial form from a
 * refused empty submit to the requests sent to the local license server.
 */
package com.welvitro.ready.license.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.google.inject.Injector;
import com.welvitro.ready.license.LicenseTestSupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the modal windows; runs only with a display (xvfb-run), in its own surefire execution.
 */
public class LicenseWindowsTest extends LicenseTestSupport {

    @BeforeClass
    public static void needsADisplay() {
        // Skips every test in the class when no display is available.
        assumeFalse(GraphicsEnvironment.isHeadless());
    }

    @Test
    public void missingShowsTheLicenseManagerThenFindsNoValidLicense() throws Exception {
        Injector injector = createInjector(false);
        // The injector builds the instance but it is not used; perform below is static.
        injector.getInstance(EnterMissingLicenseAction.class);
        // perform blocks until its dialog closes, so it runs on the common pool while this thread
        // operates the dialog.
        CompletableFuture<Boolean> licenseFound = CompletableFuture.supplyAsync(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                return EnterMissingLicenseAction.perform();
            }
        });

        Dialog manager = waitForDialog("License Manager");
        // Three buttons are expected, one for each module section of the manager.
        assertEquals(3, buttons(manager, "Activate Trial").size());
        click(manager, "OK");

        // Closing the manager without installing anything makes perform return false; get fails if
        // perform has not returned within 10 seconds.
        assertFalse(licenseFound.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void trialFormAsksForTheMissingFieldsThenGoesToTheLicenseServer() throws Exception {
        useLicenseServerStandIn();
        Injector injector = createInjector(false);
        CompletableFuture<Void> shown = CompletableFuture.runAsync(new Runnable() {
            @Override
            public void run() {
                injector.getInstance(LicenseManagerAction.class).perform(null, null);
            }
        });
        Dialog manager = waitForDialog("License Manager");
        // Clicks the first Activate Trial button found, which belongs to the first section.
        click(manager, "Activate Trial");

        Dialog trial = waitForDialog("Activate Trial");
        // Submitting the empty form brings up an Error dialog and prints the required fields.
        click(trial, "OK");
        click(waitForDialog("Error"), "OK");
        assertTrue(takeOutput().contains("ERROR: You must enter your name, a valid email address, your phone"
                + " and your company or organization."));

        // Fields are found by component name, and every field with that name receives the text.
        for (String field : new String[] {"First name", "Last name", "Company", "Phone"}) {
            setText(trial, field, "Jane");
        }
        setText(trial, "Email", "jane@example.org");
        click(trial, "OK");
        click(waitForDialog("Activation Mail"), "OK");
        // The server's request lines are printed as it answers, possibly after the dialog closes,
        // so output is gathered for up to 5 seconds until the create request appears.
        long deadline = System.currentTimeMillis() + 5000;
        String printed = takeOutput();
        while (!printed.contains("mode=create") && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            printed += takeOutput();
        }
        // The @ of the email arrives URL-encoded as %40.
        assertTrue(printed.contains("GET /verification?email=jane%40example.org&mode=checkVerification -> 200"));
        assertTrue(printed.contains("&product=soapUI&country="));

        click(manager, "OK");
        // Closing the manager lets LicenseManagerAction.perform return; get waits up to 10 seconds
        // for that.
        shown.get(10, TimeUnit.SECONDS);
    }

    private static Dialog waitForDialog(String title) throws InterruptedException {
        // Checks all windows every 100 ms for up to 10 seconds for a showing dialog with exactly
        // this title.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            for (Window window : Window.getWindows()) {
                if (window instanceof Dialog && window.isShowing() && title.equals(((Dialog) window).getTitle())) {
                    return (Dialog) window;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No dialog " + title);
    }

    private static List<AbstractButton> buttons(Container container, String textOrName) {
        List<AbstractButton> buttons = new ArrayList<>();
        for (Component component : container.getComponents()) {
            // Matches by visible text or by component name. A matching button is not searched
            // further, while other containers are searched depth-first, so results follow
            // component order.
            if (component instanceof AbstractButton && (textOrName.equals(((AbstractButton) component).getText())
                    || textOrName.equals(component.getName()))) {
                buttons.add((AbstractButton) component);
            } else if (component instanceof Container) {
                buttons.addAll(buttons((Container) component, textOrName));
            }
        }
        return buttons;
    }

    private static void click(Container container, String textOrName) {
        // Throws IndexOutOfBoundsException when no button matches; with several matches, the first
        // in component order is clicked.
        AbstractButton button = buttons(container, textOrName).get(0);
        // invokeLater returns before the click runs, so callers wait for its effect by polling for
        // the next dialog.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                button.doClick();
            }
        });
    }

    private static void setText(Container container, String name, String text) throws Exception {
        for (Component component : container.getComponents()) {
            if (component instanceof JTextComponent && name.equals(component.getName())) {
                // invokeAndWait ensures the text is set before the test clicks OK.
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        ((JTextComponent) component).setText(text);
                    }
                });
            } else if (component instanceof Container) {
                setText((Container) component, name, text);
            }
        }
    }
}
