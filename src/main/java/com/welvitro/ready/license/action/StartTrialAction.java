/*
 * Starts a trial license for the modules that have no license type yet, reusing stored user
 * details when the license server already reports their email as verified. perform collects those
 * modules and the first valid existing license into fields that the dialog and
 * TrialLicenseRetriever read later, so it must run before either. With a verified saved email the
 * license is downloaded and installed at once. Otherwise the form is shown, and its OK handler
 * either installs straight away or asks the server to send a verification email and polls on a
 * pooled thread until the address is verified. Country, state, company and phone are only asked
 * for and sent when no existing license was found.
 */
package com.welvitro.ready.license.action;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.support.HttpUtils;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.preferences.TrialUserData;
import com.eviware.soapui.support.preferences.UserPreferences;
import com.welvitro.ready.license.BasicModuleLicenseInfo;
import com.welvitro.ready.license.LicenseData;
import com.welvitro.ready.license.ModuleLicenseInfo;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.util.LicenseFileUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.prefs.BackingStoreException;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends a request to the license server to start a new trial. The user will be prompted to enter their user data.
 * The server responds with a license file if successful. Otherwise an error message is displayed to the user.
 *
 * @see com.welvitro.ready.license.action.StartTrialAction.Parameters
 */
public class StartTrialAction extends AbstractLicenseUpdateAction {

    /**
     * The public label constants also serve as the keys by which SimpleForm values are read back
     * in handleOk and validateInput.
     */
    public static final String FIRST_NAME = "First name";
    public static final String LAST_NAME = "Last name";
    public static final String WORK_EMAIL = "Email";
    public static final String COUNTRY = "Country";
    private static final String PHONE_LABEL = "Phone";
    private static final String STATE_LABEL = "State";
    private static final String COMPANY_LABEL = "Company";

    /**
     * Exact body the verification endpoint must return for a verified address; the response is
     * compared without trimming.
     */
    public static final String VERIFIED = "VERIFIED";

    private static Logger logger = LoggerFactory.getLogger(StartTrialAction.class);

    /**
     * Pool on which the verification request and polling run, so the dialog's OK handler can
     * return without waiting.
     */
    private ThreadPoolExecutor threadPool = SoapUI.getThreadPool();
    private UserPreferences userPreferences = new UserPreferences();

    /**
     * Created on the first perform and reused afterwards, so the country and state resources are
     * read once per action instance.
     */
    private TrialDialog trialDialog;
    /**
     * pendingModules and existingLicense are set by perform and read later by the dialog and by
     * buildRequestUrl; if the license lookup throws, existingLicense keeps its previous value.
     */
    private List<ModuleLicenseInfo> pendingModules;
    private LicenseData existingLicense;

    public StartTrialAction() {
        super("Activate Trial", "Starts a trial from inside Ready! API");
    }

    @Override
    public void perform(Workspace workspace, Object o) {
        Parameters params = (Parameters) o;

        try {
            // A failure here only loses pre-filled license data, and the trial flow continues.
            existingLicense = getExistingLicense();
        } catch (IOException e) {
            logger.warn("Failed to retrieve existing licenses. Could not pre-populate license data.");
        }

        // Only modules with a null type are trialled; for example, with one TRIAL module and one
        // untyped module, only the untyped one is requested.
        List<ModuleLicenseInfo> pendingModules = new ArrayList<>();
        for (ModuleLicenseInfo moduleInfo : params.moduleInfos) {
            if (moduleInfo.getType() == null) {
                pendingModules.add(moduleInfo);
            }
        }

        this.pendingModules = pendingModules;

        if (trialDialog == null) {
            trialDialog = new TrialDialog();
        }

        TrialUserData savedUserData = userPreferences.getTrialUserData();
        // Stored details with a verified email skip the form; activateWithSavedData returns false
        // only on an unexpected failure, and then the form is shown instead.
        if (savedUserData != null && isEmailVerified(savedUserData.getEmail())) {
            if (activateWithSavedData(savedUserData)) {
                return;
            }
        }


        trialDialog.setVisible(true);
    }

    /**
     * Downloads and installs synchronously under an hourglass cursor. Returns true when the flow
     * is finished, including when the license is rejected and its message is shown, and false on
     * any other exception so the caller can fall back to the form.
     */
    private boolean activateWithSavedData(TrialUserData trialUserData) {
        TrialLicenseRetriever task = new TrialLicenseRetriever(trialUserData, pendingModules);
        try {
            UISupport.setHourglassCursor();
            task.downloadAndInstallLicense();
        } catch (InvalidLicenseException e) {
            UISupport.showErrorMessage(e.getMessage());
            return true;
        } catch (Exception e) {
            logger.warn("Failed to download license using saved user details - showing form instead", e);
            return false;
        } finally {
            // The cursor is reset in finally so it is restored on every exit path, including the
            // early returns.
            UISupport.resetCursor();
        }

        return true;
    }

    /**
     * GET to verification?email=...&mode=checkVerification, appended to getLicenseServerUrl as-is
     * with no separator added; any IOException counts as unverified.
     */
    private boolean isEmailVerified(String email) {

        try {
            StringBuilder sb = new StringBuilder(getLicenseServerUrl());
            sb.append("verification")
                    .append("?email=")
                    .append(HttpUtils.urlEncodeWithUtf8(email))
                    .append("&mode=checkVerification");
            URL url = new URL(sb.toString());
            Object returnedData = url.getContent();
            // The body must equal VERIFIED exactly, so any surrounding whitespace makes the
            // address count as unverified.
            return VERIFIED.equals(IOUtils.toString((InputStream) returnedData));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds one entry per licensed module: the full LicenseData when that module's license is
     * valid, else a BasicModuleLicenseInfo placeholder.
     */
    private List<ModuleLicenseInfo> getModuleLicenses() throws IOException {
        List<ModuleLicenseInfo> moduleInfos = new ArrayList<>();

        for (LicensedModule licensedModule : LicensedModule.getReadyApiLicensedModules()) {
            LicenseManagerService licenseManagerService = licenseManagerServiceFactory
                    .getLicenseManagerServiceForModule(licensedModule);
            if (licenseManagerService.isLicenseValid()) {
                LicenseData licenseData = licenseManagerService.getLicenseData();
                // Ties the returned data to the module it was queried for.
                licenseData.setLicensedModule(licensedModule);
                moduleInfos.add(licenseData);
            } else {
                BasicModuleLicenseInfo basicModuleLicenseInfo = new BasicModuleLicenseInfo(licensedModule);
                moduleInfos.add(basicModuleLicenseInfo);
            }
        }

        return moduleInfos;
    }

    /**
     * Returns the first valid license in module order, or null when none is valid; that result
     * decides whether the short form is used and which query parameters are sent.
     */
    private LicenseData getExistingLicense() throws IOException {
        Iterable<ModuleLicenseInfo> licenses = getModuleLicenses();
        for (ModuleLicenseInfo license : licenses) {
            if (license instanceof LicenseData) {
                return (LicenseData) license;
            }
        }
        return null;
    }

    /**
     * Argument that callers pass to perform; moduleInfos lists the modules to consider, and
     * perform keeps only those with no type.
     */
    public static class Parameters {
        private final List<ModuleLicenseInfo> moduleInfos;

        public Parameters(List<ModuleLicenseInfo> moduleInfos) {
            this.moduleInfos = moduleInfos;
        }
    }

    /**
     * Form for the user's details; the country, state, company and phone fields exist only when
     * existingLicense was null at build time.
     */
    private class TrialDialog extends SimpleDialog {
        private static final String EMAIL_REGEX = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        private SimpleForm form;
        private Pattern emailPattern = Pattern.compile(EMAIL_REGEX);
        private JComboBox<RegionItem> countryCombo;
        private JComboBox<RegionItem> stateCombo;

        private RegionItem[] countries;
        private RegionItem[] usStates;
        private RegionItem[] canadianProvinces;

        /**
         * A resource that cannot be read ends with an Error rather than a partly filled form.
         */
        TrialDialog() {
            super("Activate Trial", "Fill out this form to activate a trial license.",
                    "http://vendor.example/product/free-trial/");
            loadCountries();
            loadStates();
        }

        /**
         * Each line of /countries.txt holds a name and a code separated by a tab; a line without a
         * tab throws ArrayIndexOutOfBoundsException.
         */
        private void loadCountries() {
            List<String> countryLines;
            try {
                InputStream countriesInput = StartTrialAction.class.getResourceAsStream("/countries.txt");
                countryLines = IOUtils.readLines(countriesInput);
            } catch (IOException e) {
                throw new Error("Unexpected error - couldn't load list of countries!", e);
            }
            countries = new RegionItem[countryLines.size()];
            for (int i = 0; i < countryLines.size(); i++) {
                // The name is what the combo shows, and the code is what selection and state
                // lookup match on.
                String[] split = countryLines.get(i).split("\t");
                countries[i] = new RegionItem(split[0], split[1]);
            }
        }

        /**
         * Lines of /states.txt hold code, name and country separated by tabs, so columns one and
         * two are swapped when passed to RegionItem.
         */
        @SuppressWarnings("unchecked")
        private void loadStates() {
            List<String> stateLines;
            try {
                InputStream statesInput = StartTrialAction.class.getResourceAsStream("/states.txt");
                stateLines = IOUtils.readLines(statesInput);
            } catch (IOException e) {
                throw new Error("Unexpected error - couldn't load list of states!", e);
            }
            List<RegionItem> states = new ArrayList<>();
            List<RegionItem> provinces = new ArrayList<>();
            for (String s : stateLines) {
                String[] split = s.split("\t");
                RegionItem regionItem = new RegionItem(split[1], split[0]);
                // Only a third column exactly equal to Canada counts as a province; any other
                // value is filed as a US state, e.g. ON, Ontario, Canada goes to provinces with
                // code ON.
                if (split[2].equals("Canada")) {
                    provinces.add(regionItem);
                } else {
                    states.add(regionItem);
                }
            }
            usStates = states.toArray(new RegionItem[states.size()]);
            canadianProvinces = provinces.toArray(new RegionItem[provinces.size()]);
        }

        @Override
        protected Component buildContent() {
            form = new SimpleForm();
            form.appendTextField(FIRST_NAME, "Your first name");
            form.appendTextField(LAST_NAME, "Your last name");
            form.appendTextField(WORK_EMAIL, "Your email at work. We will send you an email and ask you to verify it.");
            // handleOk and validateInput repeat this check, so they read these fields only when
            // they were built.
            if (existingLicense == null) {

                countryCombo = form.appendComboBox(COUNTRY, countries, "Your country of residence");
                // Preselects the default locale's country: equality compares only codes, so a
                // probe with an empty name matches the list entry that has the same code.
                countryCombo.setSelectedItem(new RegionItem("", Locale.getDefault().getCountry()));
                countryCombo.addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent event) {
                        updateStateChoices();
                    }
                });
                // Starts empty and is filled by updateStateChoices here and again on every country
                // change.
                stateCombo = form.appendComboBox(STATE_LABEL, new Object[] {}, "Your state of residence");
                updateStateChoices();
                form.appendTextField(COMPANY_LABEL, "Your company or organization");
                form.appendTextField(PHONE_LABEL, "Your work phone number");
            }

            JPanel p = new JPanel(new BorderLayout());
            p.setBorder(new EmptyBorder(3, 0, 3, 0));
            p.add(form.getPanel(), BorderLayout.CENTER);
            return p;
        }

        /**
         * Replaces the state model by country code: US states, Canadian provinces, or a single N/A
         * entry for any other country.
         */
        private void updateStateChoices() {
            RegionItem countryItem = (RegionItem) countryCombo.getModel().getSelectedItem();
            if (countryItem.code.equals("US")) {
                stateCombo.setModel(new DefaultComboBoxModel<>(usStates));
            } else if (countryItem.code.equals("CA")) {
                stateCombo.setModel(new DefaultComboBoxModel<>(canadianProvinces));
            } else {
                stateCombo.setModel(new DefaultComboBoxModel<>(new RegionItem[] {new RegionItem("N/A", "N/A")}));
            }
        }

        @Override
        protected boolean handleOk() {
            if (!validateInput()) {
                return false;
            }
            TrialUserData userData;

            if (existingLicense != null) {
                userData = new TrialUserData(
                        form.getComponentValue(WORK_EMAIL),
                        form.getComponentValue(FIRST_NAME),
                        form.getComponentValue(LAST_NAME));
            } else {
                // The country is sent by name but the state by code; with a country other than US
                // or CA the state is N/A.
                RegionItem countryItem = (RegionItem) countryCombo.getSelectedItem();
                RegionItem stateItem = (RegionItem) stateCombo.getSelectedItem();
                userData = new TrialUserData(
                        form.getComponentValue(WORK_EMAIL),
                        form.getComponentValue(FIRST_NAME),
                        form.getComponentValue(LAST_NAME),
                        countryItem.name,
                        stateItem.code,
                        form.getComponentValue(COMPANY_LABEL),
                        form.getComponentValue(PHONE_LABEL));
            }


            if(isEmailVerified(form.getComponentValue(WORK_EMAIL))) {
                activateWithSavedData(userData);
            }
            else {
                UISupport.showInfoMessage("An email with an activation link will be sent to you.\n" +
                        "Please click the link in the email to start your trial.", "Activation Mail");
                TrialLicenseRetriever task = new TrialLicenseRetriever(userData, pendingModules);
                // On the pool, the retriever creates the verification request and then polls until
                // the address is verified.
                threadPool.submit(task);
            }

            return true;
        }

        /**
         * Collects every missing item and reports them in one sentence; three issues give "You
         * must enter your name, a valid email address and your phone."
         */
        private boolean validateInput() {
            List<String> issues = new ArrayList<>();
            if(StringUtils.isNullOrEmpty(form.getComponentValue(FIRST_NAME)) ||
                    StringUtils.isNullOrEmpty(form.getComponentValue(LAST_NAME))) {
                issues.add("your name");
            }
            if(!isValidEmail(form.getComponentValue(WORK_EMAIL))) {
                issues.add("a valid email address");
            }
            if (existingLicense == null) {
                if(StringUtils.isNullOrEmpty(form.getComponentValue(PHONE_LABEL)))
                {
                    issues.add("your phone");
                }
                if(StringUtils.isNullOrEmpty(form.getComponentValue(COMPANY_LABEL)))
                {
                    issues.add("your company or organization");
                }
            }

            if(issues.isEmpty()) {
                return true;
            }
            else {
                StringBuilder sb = new StringBuilder();
                sb.append("You must enter ");
                int n = issues.size();
                for (int i = 0; i < n; i++) {
                    if(i > 0) {
                        // A comma goes before every item but the last, and " and " before the
                        // last; with two items, only " and " is used.
                        sb.append(i < n - 1 ? ", " : " and ");
                    }
                    sb.append(issues.get(i));
                }
                sb.append(".");
                UISupport.showErrorMessage(sb.toString());
                return false;
            }

        }

        private boolean isValidEmail(String email) {
            // Null or blank addresses fail before the regex is applied.
            if(!StringUtils.hasContent(email) || !emailPattern.matcher(email).matches())
            {
                return false;
            }
            return true;
        }
    }

    /**
     * Combo entry that displays its name; equality and hash use only the code, so lookups work
     * whatever name the probe carries.
     */
    private class RegionItem {
        final String name;
        final String code;

        public RegionItem(String name, String code) {
            this.name = name;
            this.code = code;
        }

        @Override
        public String toString() {
            return name;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            RegionItem that = (RegionItem) o;

            return that.code.equals(this.code);
        }
        @Override
        public int hashCode() {
            return code != null ? code.hashCode() : 0;
        }
    }

    /**
     * Carries one user's details and module list through the verification request, polling and
     * license install; activateWithSavedData also calls its install step directly, without run.
     */
    private class TrialLicenseRetriever implements Runnable {

        private TrialUserData userData;
        private List<ModuleLicenseInfo> modules;

        private TrialLicenseRetriever(TrialUserData userData, List<ModuleLicenseInfo> modules) {
            this.userData = userData;
            this.modules = modules;
        }

        /**
         * Only an exact EMAIL_SENT reply (after trimming) leads to saving the details and polling;
         * any other reply ends the task without a message.
         */
        public void run() {
            try {
                URL url = buildRequestUrl("verification", "mode=create");
                String response = IOUtils.toString((InputStream) url.getContent()).trim();
                if ("EMAIL_SENT".equals(response)) {
                    try {
                        // The details are saved before polling, so a later perform can skip the
                        // form once the email is verified.
                        saveUserData();
                        activateTrial();
                    } catch (IOException e) {
                        logger.error("Error downloading license", e);
                        UISupport.showErrorMessage("License could not be downloaded. Please try again.");
                    } catch (InvalidLicenseException e) {
                        logger.error("Error installing license", e);
                        UISupport.showErrorMessage(e.getMessage());
                    }
                }
            } catch (IOException e) {
                logger.error("Couldn't create email verification request", e);
                UISupport.showErrorMessage("Your request could not be processed at the moment. Please try again.");
            }

        }

        /**
         * Waits three seconds before each check, so the server is asked at least once, and loops
         * until the address is verified; interrupts are ignored. Then it installs and reports
         * success.
         */
        private void activateTrial() throws IOException, InvalidLicenseException {
            do {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException ignore) {}
            } while(!isEmailVerified(userData.getEmail()));

            downloadAndInstallLicense();

            Analytics.trackAction(ReadyApiActions.START_TRIAL);

            UISupport.showInfoMessage("<html><body><b>Success!</b><br/><br/>Your 2 week trial is activated.</body></html>",
                    "Pro Activated");


        }

        private void saveUserData() {
            try {
                userPreferences.saveTrialUserData(userData);
            } catch (BackingStoreException e) {
                logger.warn("Couldn't save user data", e);
            }
        }

        /**
         * Comma-joined names for the product parameter, with SoapUIPro (in any case) sent as
         * soapUI; [SoapUIPro] gives soapUI, and an empty list gives an empty string.
         */
        private String joinModuleNames(List<ModuleLicenseInfo> modules) {
            StringBuilder productsBuilder = new StringBuilder();
            for (ModuleLicenseInfo module : modules) {
                if (productsBuilder.length() > 0) {
                    productsBuilder.append(",");
                }
                String moduleName = module.getModuleName();
                if (moduleName.equalsIgnoreCase("SoapUIPro")) {
                    moduleName = "soapUI";
                }
                productsBuilder.append(moduleName);
            }

            return productsBuilder.toString();
        }

        /**
         * Fetches from external_trial with no extra parameters and installs the file for the
         * requested modules.
         */
        private void downloadAndInstallLicense() throws IOException, InvalidLicenseException {

            URL url = buildRequestUrl("external_trial", "");
            File licenseFile = LicenseFileUtil.downloadLicenseFileFromServer(url);
            installLicensesFromFile(licenseFile, toLicensedModules(modules));
        }

        private LicensedModule[] toLicensedModules(List<ModuleLicenseInfo> modules) {
            LicensedModule[] licensedModules = new LicensedModule[modules.size()];
            int i = 0;
            for (ModuleLicenseInfo module : modules) {
                // valueOf maps each name back to its constant, so module names must match a
                // LicensedModule exactly.
                licensedModules[i++] = LicensedModule.valueOf(module.getModuleName());
            }
            return licensedModules;
        }

        /**
         * Builds a GET query of email, first and last name and product, then either the existing
         * license's sfid and organization (each only if non-null) or the form's country, state,
         * company and phone. additionalParams comes last: mode=create adds &mode=create, and an
         * empty string adds nothing.
         */
        private URL buildRequestUrl(String action, String additionalParams) throws MalformedURLException {
            String productNames = joinModuleNames(modules);
            StringBuilder requestUrlBuilder = new StringBuilder(getLicenseServerUrl());
            requestUrlBuilder
                    .append(action)
                    .append("?email=").append(HttpUtils.urlEncodeWithUtf8(userData.getEmail()))
                    .append("&firstName=").append(HttpUtils.urlEncodeWithUtf8(userData.getFirstName()))
                    .append("&lastName=").append(HttpUtils.urlEncodeWithUtf8(userData.getLastName()))
                    .append("&product=").append(productNames);

            if (existingLicense != null) {
                if(existingLicense.getSalesForceId() != null) {
                    requestUrlBuilder.append("&sfid=").append(HttpUtils.urlEncodeWithUtf8(existingLicense.getSalesForceId()));
                }
                if(existingLicense.getOrganization() != null) {
                    requestUrlBuilder.append("&organization=").append(HttpUtils.urlEncodeWithUtf8(existingLicense.getOrganization()));
                }
            } else {
                requestUrlBuilder.append("&country=").append(HttpUtils.urlEncodeWithUtf8(userData.getCountry()));
                requestUrlBuilder.append("&state=").append(HttpUtils.urlEncodeWithUtf8(userData.getState()));
                requestUrlBuilder.append("&organization=").append(HttpUtils.urlEncodeWithUtf8(userData.getCompany()));
                requestUrlBuilder.append("&phone=").append(HttpUtils.urlEncodeWithUtf8(userData.getPhone()));
            }

            if (!additionalParams.isEmpty()) {
                requestUrlBuilder.append("&").append(additionalParams);
            }

            return new URL(requestUrlBuilder.toString());
        }
    }
}
