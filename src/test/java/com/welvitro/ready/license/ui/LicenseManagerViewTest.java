/*
 * Builds the License Manager view with no license installed and checks its layout. There is one
 * titled section per module, in the order SoapUIPro, ServiceV, loadUI, each holding the
 * no-license, trial and add-license views. The test then presses Buy License in the first section
 * and checks the page that is opened.
 */
package com.welvitro.ready.license.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.inject.Injector;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.LicenseTestSupport;
import com.welvitro.ready.license.ui.views.AddNewLicenseView;
import com.welvitro.ready.license.ui.views.NoLicenseView;
import com.welvitro.ready.license.ui.views.TrialLicenseView;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.border.TitledBorder;

import org.junit.Test;

public class LicenseManagerViewTest extends LicenseTestSupport {

    @Test
    public void showsTheViewsForNoLicenseInASectionPerModuleAndBuysTheLicense() {
        Injector injector = createInjector(false);
        LicenseViewFactory viewFactory = injector.getInstance(LicenseViewFactory.class);
        // A null first argument is enough to build the view outside a window.
        LicenseManagerView view = viewFactory.createLicenseManagerView(null, viewFactory,
                injector.getInstance(LicenseManagerServiceFactory.class));

        List<String> titles = new ArrayList<>();
        for (Component section : view.getComponents()) {
            // Each section must carry a TitledBorder holding the module name, or the cast fails.
            titles.add(((TitledBorder) ((JComponent) section).getBorder()).getTitle());
            List<Class<?>> views = new ArrayList<>();
            for (Component sectionView : ((Container) section).getComponents()) {
                views.add(sectionView.getClass());
            }
            // The view classes must appear in exactly this order in every section.
            assertEquals(Arrays.asList(NoLicenseView.class, TrialLicenseView.class, AddNewLicenseView.class), views);
        }
        assertEquals(Arrays.asList("SoapUIPro", "ServiceV", "loadUI"), titles);

        // The first section is SoapUIPro, and its first child is the NoLicenseView.
        Container noLicenseView = (Container) ((Container) view.getComponent(0)).getComponent(0);
        for (Component component : noLicenseView.getComponents()) {
            if (component instanceof JButton && "Buy License".equals(((JButton) component).getText())) {
                ((JButton) component).doClick();
            }
        }
        // The newline ensures the printed URL ends exactly there.
        assertTrue(takeOutput().contains("Opening URL: http://purchase.vendor.example/soapuipro\n"));
    }
}
