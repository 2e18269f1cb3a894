/*
 * Static helpers around license data. They convert an old-format license into a feature-based
 * License and load and check a license stream. They also save the installation type in user
 * preferences, prompt once per LicenseState when a license nears expiry, and read the bundled
 * license text as HTML or plain text. initLicenseReader puts the public key from a bundled
 * resource onto LicenseManager once, guarded by a static flag.
 */
package com.welvitro.ready.license.util;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.preferences.UserPreferences;
import com.smardec.license4j.License;
import com.smardec.license4j.LicenseManager;
import com.smardec.license4j.LicenseNotFoundException;
import com.welvitro.ready.license.LicenseData;
import com.welvitro.ready.license.LicenseState;
import com.welvitro.ready.license.LicenseType;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.exception.LicenseException;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.protection.ProtectionLicenseType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.Date;
import java.util.Properties;
import java.util.prefs.BackingStoreException;

public class LicenseUtil {

	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 fits in an int. Multiplying this long by 30 (2,592,000,000)
	 * is done in long arithmetic, where it cannot overflow.
	 */
	private static final long oneDayMillis = 24 * 60 * 60 * 1000;

	/**
	 * Feature and property names used both when reading old licenses and when building new ones.
	 */
	public static final String LICENSE_PROPERTY_LICENSE_ID = "id";
	public static final String LICENSE_PROPERTY_EMAIL = "EMail";
	public static final String LICENSE_PROPERTY_NAME = "name";
	public static final String LICENSE_PROPERTY_ORGANIZATION = "organization";
	public static final String LICENSE_PROPERTY_EXPIRATION_DATE = "expiration";
	public static final String LICENSE_PROPERTY_RENEWAL = "renewal";
	public static final String LICENSE_PROPERTY_SALES_FORCE_ID = "SalesForceID";
	public static final String LICENSE_PROPERTY_USER = "User";
	public static final String LICENSE_PROPERTY_LICENSE_TYPE = "LicenseType";
	public static final String LICENSE_PROPERTY_COMPANY = "Company";
	public static final String LICENSE_PROPERTY_PRODUCT_ID = "ProductID";
	public static final String LICENSE_PROPERTY_START_DATE = "StartDate";
	public static final String LICENSE_PROPERTY_SKIP_INTERACTION = "SkipUserInteraction";

	public static final String LICENSE_FILE = "/com/eviware/soapui/resources/conf/SoapUI-license.txt";

	/**
	 * Set only after the key has been loaded, so a failed load lets a later call try again.
	 */
	private static boolean licenseReaderInitialized = false;

	public static License initOldStyleLicense(com.jp.protection.pub.License oldLicense) {
		com.smardec.license4j.License license = new com.smardec.license4j.License();

		// The stored type is lower-cased before valueOf, so it must match a ProtectionLicenseType
		// constant name in lower case.
		ProtectionLicenseType licenseType = ProtectionLicenseType.valueOf(oldLicense.getProperty(LICENSE_PROPERTY_LICENSE_TYPE, "").toLowerCase());

		license.addFeature(LicenseUtil.LICENSE_PROPERTY_NAME, oldLicense.getProperty(LicenseUtil.LICENSE_PROPERTY_USER, "Unknown User"));
		license.addFeature(LicenseUtil.LICENSE_PROPERTY_ORGANIZATION, oldLicense.getProperty(LicenseUtil.LICENSE_PROPERTY_COMPANY, "Unknown Company"));
		license.addFeature(LicenseUtil.LICENSE_PROPERTY_LICENSE_ID, oldLicense.getLicenseNumber());
		license.addFeature(LicenseUtil.LICENSE_PROPERTY_EMAIL, oldLicense.getProperty(LicenseUtil.LICENSE_PROPERTY_EMAIL, ""));
		license.addFeature(LicenseUtil.LICENSE_PROPERTY_EXPIRATION_DATE, oldLicense.getLicenseExpireDate());
		license.addFeature(LicenseUtil.LICENSE_PROPERTY_START_DATE, oldLicense.getLicenseIssueDate());
		license.addFeature(LicenseUtil.LICENSE_PROPERTY_LICENSE_TYPE, ProtectionLicenseType.getOldLicenseType(licenseType));
		// The renewal feature is true only when the old type is exactly renewal; the feature type
		// itself comes from getOldLicenseType.
		license.addFeature(LicenseUtil.LICENSE_PROPERTY_RENEWAL, licenseType.equals(ProtectionLicenseType.renewal));
		license.addFeature(LICENSE_PROPERTY_SALES_FORCE_ID, oldLicense.getProperty(LICENSE_PROPERTY_SALES_FORCE_ID, ""));
		license.addFeature(LICENSE_PROPERTY_SKIP_INTERACTION, oldLicense.getProperty(LICENSE_PROPERTY_SKIP_INTERACTION, "false"));

		// Every old property not already mapped above is copied unchanged. Mapped names keep the
		// values set above, because getFeature no longer returns null for them.
		for (Object key : oldLicense.getPropertyNames()) {
			String key2 = key.toString();
			if (license.getFeature(key2) == null) {
				String value = (String) oldLicense.getProperty(key2, null);
				license.addFeature(key2, value);
			}
		}

		return license;
	}

	public static void initLicenseReader() throws IOException {
		if (licenseReaderInitialized) {
			return;
		}

		InputStream publicKeysInputStream = LicenseUtil.class.getResourceAsStream("/com/eviware/soapui/resources/conf/public.keys");
		Properties p = new Properties();
		p.load(publicKeysInputStream);
		LicenseManager.setPublicKey(p.getProperty("public"));

		licenseReaderInitialized = true;
	}

	public static LicenseData loadLicense(InputStream is) throws LicenseNotFoundException, GeneralSecurityException, LicenseException, IOException {
		License license = LicenseManager.loadLicense(is);
		// A license that loads but fails the check becomes an InvalidLicenseException rather than
		// a null result.
		if (LicenseManager.isValid(license)) {
			return new LicenseData(license);
		}

		throw new InvalidLicenseException("License is invalid");
	}


	public static void saveInstallationType(com.welvitro.ready.license.protection.LicensedModule licensedModule, int installationMethod) {
		try {
			// A preference store failure is only logged, so callers carry on without the
			// installation type saved.
			new UserPreferences().setInstallationType(licensedModule.name(), installationMethod);
		} catch (BackingStoreException e) {
			SoapUI.log.warn("Could not save installation type", e);
		}
	}

	public static void expirationInfo(LicenseState licenseState, com.welvitro.ready.license.protection.LicensedModule licensedModule, LicenseData licenseData) {
		// The popup is shown at most once for each LicenseState, because the flag is set before
		// the dialog opens, whatever the user answers.
		if (!licenseState.isExpireInNumberOfDaysPopupShown()) {
			Date oneDayFromToday = new Date(System.currentTimeMillis() + oneDayMillis);
			Date oneMonthFromToday = new Date(System.currentTimeMillis() + oneDayMillis * 30);

			String upgradeName = licensedModule.name().equals(LicensedModule.SoapUIPro.name()) ? "SoapUI NG" :
					(licensedModule.name().equals(LicensedModule.loadUI.name()) ? "LoadUI NG" : licensedModule.name());

			// Trials warn when they expire within one day of now. Other types warn within 30 days,
			// so a non-trial expiring in 10 days prompts while a trial expiring in 10 days does
			// not.
			if (licenseData.getType() == LicenseType.TRIAL && licenseData.getExpirationDate().before(oneDayFromToday)) {
				licenseState.setExpireInNumberOfDaysPopupShown(true);

				if (UISupport.confirm("Your " + upgradeName + " Trial License will expire within 24 hours... Go Pro?", "Trial License Expiring..")) {
					// The page opened depends on the license data's own module, not on the
					// licensedModule argument that chose the display name.
					if (licenseData.getLicensedModule() == LicensedModule.ServiceV) {
						SoapUITools.openURL("http://vendor.example/product/ready-api/servicev/pricing/");
					} else if (licenseData.getLicensedModule() == LicensedModule.loadUI) {
						SoapUITools.openURL("http://vendor.example/product/ready-api/loadui/pricing/");
					} else {
						SoapUITools.openURL("http://vendor.example/product/ready-api/soapui-ng/pricing/");
					}

				}
			} else if (licenseData.getType() != LicenseType.TRIAL && licenseData.getExpirationDate().before(oneMonthFromToday)) {
				licenseState.setExpireInNumberOfDaysPopupShown(true);

				if (UISupport.confirm("Your " + upgradeName + " License will expire " + getRemainingTimeText(licenseData) + " ... Renew Now?", "Professional License Expiring..")) {
					if (licenseData.getLicensedModule() == LicensedModule.ServiceV) {
						SoapUITools.openURL("http://vendor.example/product/ready-api/servicev/pricing/");
					} else {
						SoapUITools.openURL("http://vendor.example/product/ready-api/soapui-ng/pricing/");
					}

					// The renewal action is tracked only when the user confirms.
					Analytics.trackAction(ReadyApiActions.SHOW_RENEWAL_PAGE);
				}
			}
		}
	}

	private static String getRemainingTimeText(LicenseData licenseData) {
		Date expirationDate = licenseData.getExpirationDate();
		Date now = new Date();

		// Integer division truncates: 2.5 days left gives 2, shown as in 2 days; 1.7 days gives in
		// 1 day; anything under one day, or already past, gives within 24 hours.
		int daysLeft = (int) ((expirationDate.getTime() - now.getTime()) / oneDayMillis);
		boolean multipleDays = daysLeft > 1;

		return daysLeft > 0 ? "in " + daysLeft + " day" + (multipleDays ? "s" : "") : "within 24 hours";
	}

	public static LicenseType extractLicenseType(com.jp.protection.pub.License license) {
		// Uses the same lower-cased valueOf lookup as initOldStyleLicense, so the same naming rule
		// applies.
		ProtectionLicenseType licenseType = ProtectionLicenseType.valueOf(license.getProperty(LICENSE_PROPERTY_LICENSE_TYPE, "").toLowerCase());
		return ProtectionLicenseType.getOldLicenseType(licenseType);
	}

	public static String readLicenseText() throws IOException {
		String value;

		try (InputStream in = getLicenseFileUrl().openStream()) {
			try (BufferedReader rd = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
				StringBuilder b = new StringBuilder();
				b.append("<html><body><font size=-1>");

				// Blank or whitespace-only lines are dropped, and each other line becomes its own
				// paragraph in the small-font HTML body.
				String line = rd.readLine();
				while (line != null) {
					if (line.trim().length() > 0) {
						b.append("<p>").append(line).append("</p>");
					}
					line = rd.readLine();
				}
				b.append("</font></body></html>");
				value = b.toString();
			}
		}
		return value;
	}

	public static String readEULAPlainText() throws URISyntaxException, IOException {
		try (InputStream in = getLicenseFileUrl().openStream()) {
			try (BufferedReader rd = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
				StringBuilder b = new StringBuilder();
				String line = rd.readLine();
				// Unlike readLicenseText, every line is kept, including blank ones, and each one
				// ends with a newline.
				while (line != null) {
					b.append(line).append("\n");
					line = rd.readLine();
				}
				return b.toString();
			}
		}
	}

	/**
	 * The resource path is absolute on the classpath, and getResource returns null if the resource
	 * is absent.
	 */
	private static URL getLicenseFileUrl() {
		return LicenseUtil.class.getResource(LICENSE_FILE);
	}
}
