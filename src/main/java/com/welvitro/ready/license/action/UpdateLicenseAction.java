/*
 * Installs licenses for a module from a local file or downloads them from the license server by
 * sales order number, then reports each installed module's validity. perform sets up the proxy,
 * resolves the file, installs it through the base class, posts a LicenseUpdatedMessage per module
 * and restores the proxy in finally. The file helpers show their own errors and return null, which
 * ends perform early.
 */
package com.welvitro.ready.license.action;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.support.HttpUtils;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.google.common.collect.Lists;
import com.google.inject.Inject;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.license.events.LicenseUpdatedMessage;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.proxy.ProtectionProxyHandler;
import com.welvitro.ready.license.ui.beans.LicenseInformation;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateLicenseAction extends AbstractLicenseUpdateAction {
    private static String SUPPORT_URL = "http://support.vendor.example/installation-pages/readyapi/";
    private static Logger logger = LoggerFactory.getLogger(UpdateLicenseAction.class);

    /**
     * Injected; perform sets the proxy up before any file or network access and restores it in
     * finally.
     */
    @Inject
    private ProtectionProxyHandler proxyHandler;

    public UpdateLicenseAction(){
        super("Add/Update...", "Adds/Updates licenses from file.");
    }

    public void perform(Workspace workspace, Object target) {
        LicenseInformation licenseInformation = (LicenseInformation) target;
        try {
            proxyHandler.setUpProxy();

            File licenseFile;
            // The LicenseInformation chooses the source: a local path, or a server allocation by
            // sales order number.
            if(licenseInformation.getFromFile()) {
                licenseFile = getLicenseFile(licenseInformation);
            }else {
                licenseFile = downloadLicenseFile(licenseInformation);
            }

            if(licenseFile == null) {
                return;
            }

            // installLicensesFromFile returns the installed modules, and each one is then checked
            // separately for validity.
            Collection<LicensedModule> licensedModules = installLicensesFromFile(licenseFile, licenseInformation.getLicensedModule());

            String message = "License Installation Status:";
            for (LicensedModule m : licensedModules) {
                boolean licenseValid = licenseManagerServiceFactory
                        .getLicenseManagerServiceForModule(m)
                        .isLicenseValid();

                // SoapUIPro gets a fixed display name and other modules use toString, each
                // followed by ": Installed!" or ": Not valid!".
                message += "\n" + (m.equals(LicensedModule.SoapUIPro) ? "SoapUI NG" : m.toString()) +
                        (licenseValid ? ": Installed!" : ": Not valid!");

                // An asynchronous event is posted for every module, valid or not.
                ReadyApiCoreModule.getEventBus().postAsync(new LicenseUpdatedMessage(m.name()));
            }
            if(licensedModules.size() > 0) {
                SoapUITools.openURL(SUPPORT_URL);
            }
            // With no modules installed, the status header is replaced and the support page is not
            // opened.
            if(licensedModules.size() < 1) {
                message = "No licenses installed";
            }
            UISupport.showInfoMessage(message);
            Analytics.trackAction(ReadyApiActions.LICENSE_UPDATED);
        } catch (IOException e) {
            logger.error("Failed to update license.", e);
        } catch (InvalidLicenseException e) {
            if (StringUtils.hasContent(e.getMessage()))
                UISupport.showErrorMessage(e.getMessage());
            logger.error(e.getMessage());
        } finally {
            proxyHandler.restore();
        }
    }

    /**
     * Strips quotes from the path; an empty file name or a file that does not exist shows an error
     * and returns null.
     */
    private File getLicenseFile(LicenseInformation licenseInformation) {
        String fileName = StringUtils.removeSingleAndDoubleQuotes(licenseInformation.getLicenseFilePath());
        File licenseFile = new File(fileName);
        if(!StringUtils.hasContent(licenseFile.getName())) {
            UISupport.showErrorMessage("Not a valid license file!");
            return null;
        }
        if(!licenseFile.exists()) {
            UISupport.showErrorMessage("Selected file doesn't exist!");
            return null;
        }
        return licenseFile;
    }

    /**
     * GET to licenseallocation with the sales order number, user details and product. Codes 412,
     * 410 and 500 each show their own message and return null; any other code is saved to a
     * temporary zip that is deleted when the JVM exits.
     */
    private File downloadLicenseFile(LicenseInformation licenseInformation) {
        File licenseFile = null;
        try {
            String productNames = joinModuleNames(Lists.newArrayList(licenseInformation.getLicensedModule()));
            StringBuilder sb = new StringBuilder(getLicenseServerUrl());
            String salesOrderNumber = licenseInformation.getSalesOrderNumber();
            sb.append("licenseallocation")
                    .append("?SalesOrderNumber=")
                    .append(HttpUtils.urlEncodeWithUtf8(salesOrderNumber))
                    .append("&email=")
                    .append(HttpUtils.urlEncodeWithUtf8(licenseInformation.getEmail()))
                    .append("&firstName=")
                    .append(HttpUtils.urlEncodeWithUtf8(licenseInformation.getFirstName()))
                    .append("&lastName=")
                    .append(HttpUtils.urlEncodeWithUtf8(licenseInformation.getLastName()))
                    .append("&product=").append(productNames);
            URL url = new URL(sb.toString());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.connect();

            int responseCode = conn.getResponseCode();

            if(responseCode == 412) {
                UISupport.showErrorMessage("No license pool exists for Sales Order Number: " + salesOrderNumber);
                return null;
            }
            if(responseCode == 410) {
                UISupport.showErrorMessage("No more licenses available in license pool for Sales Order Number: " + salesOrderNumber);
                return null;
            }
            if(responseCode == 500) {
                UISupport.showErrorMessage("License was not allocated due to an error on server. Please contact support.");
                return null;
            }

            licenseFile = File.createTempFile("ready-api-license", ".zip");
            licenseFile.deleteOnExit();
            // try-with-resources closes the temp file even if the copy fails.
            try (OutputStream tmpFileOutputStream = new BufferedOutputStream(new FileOutputStream(licenseFile))) {
                IOUtils.copy(conn.getInputStream(), tmpFileOutputStream);
            }
        } catch (ConnectException e) {
            logger.error("Failed to connect to license server.", e);
            UISupport.showErrorMessage("Unable to download license: failed to connect to license server.");
        }
        catch (Exception e) {
            logger.error("Failed to download license from server.", e);
        }
        return licenseFile;
    }

    /**
     * Same product format as the trial retriever, but it works on LicensedModule constants and
     * matches SoapUIPro by constant, not by name.
     */
    private String joinModuleNames(List<LicensedModule> modules) {
        StringBuilder productsBuilder = new StringBuilder();
        for (LicensedModule module : modules) {
            if (productsBuilder.length() > 0) {
                productsBuilder.append(",");
            }
            String moduleName = module.equals(LicensedModule.SoapUIPro) ? "soapUI" : module.name();
            productsBuilder.append(moduleName);
        }

        return productsBuilder.toString();
    }

}
