/*
 * Reads LoadUI usage limits from license features by name. A missing feature, meaning null or the
 * literal text "null", falls back to a built-in default. Most limits apply only to trial licenses;
 * non-trial licenses get -1, or 100 for raw data. Values are parsed through the Function parsers,
 * and a malformed value becomes a RuntimeException that names the feature.
 */
package com.welvitro.ready.license;

import com.google.common.base.Function;
import com.smardec.license4j.License;
import com.welvitro.ready.license.loadui.LicenseInfo;

import javax.annotation.Nullable;

final class LoadUILicenseData implements LicenseInfo {

    public static final String LICENSE_PROPERTY_MAX_VUS = "maxVUs";
    public static final String LICENSE_PROPERTY_MAX_TEST_LENGTH = "maxTestLength";
    public static final String LICENSE_PROPERTY_MAX_AGENTS = "maxAgents";
    public static final String LICENSE_PROPERTY_RAW_DATA_PERCENTAGE = "rawDataExportPercentage";

    private static final String defaultTimeLimit = "5 min";
    private static final long defaultVuLimit = 25;
    private static final long defaultAgentLimit = 1;
    private static final int defaultRawDataPercentage = 20;

    private final License license;
    public static final String PROPERTY_MISSING = "null";

    LoadUILicenseData(License license) {
        this.license = license;
    }

    /**
     * Throws NumberFormatException on non-numeric text, which getLongFeature turns into the
     * invalid-value exception.
     */
    private static final Function<String, Long> longParser = new Function<String, Long>() {
        @Override
        @Nullable
        public Long apply(String value) {
            return Long.parseLong(value);
        }
    };

    /**
     * Unknown units throw the invalid-value exception directly; a bad number inside a known unit
     * throws NumberFormatException, which is converted in the same way.
     */
    private static final Function<String, Long> timeLimitParser = new Function<String, Long>() {
        @Override
        @Nullable
        public Long apply(String value) {
            return parseTimeLimit(LICENSE_PROPERTY_MAX_TEST_LENGTH, value);
        }
    };

    @Override
    public final String getLicenseId() {
        return license.getFeatureAsString("id");
    }

    protected LicenseType getLicenseType() {
        // valueOf throws if the feature is absent or not one of the LicenseType names.
        return LicenseType.valueOf(license.getFeatureAsString("LicenseType"));
    }

    @Override
    public final boolean isTrial() {
        return getLicenseType().equals(LicenseType.TRIAL);
    }

    @Override
    public final long getTimeLimit() {
        // The trial default "5 min" parses to 5 × 60 = 300 seconds.
        return isTrial() ? getLongFeature(LICENSE_PROPERTY_MAX_TEST_LENGTH, defaultTimeLimit, timeLimitParser) : -1;
    }

    @Override
    public final long getVuLimit() {
        // Unlike the other limits, this feature is read for non-trial licenses too, with -1 used
        // only when it is missing.
        return getLongFeature(LICENSE_PROPERTY_MAX_VUS,
                isTrial() ? defaultVuLimit : -1,
                longParser);
    }

    @Override
    public final long getAgentLimit() {
        return isTrial() ? getLongFeature(LICENSE_PROPERTY_MAX_AGENTS, defaultAgentLimit, longParser) : -1;
    }

    @Override
    public final long getRawDataLimit() {
        return isTrial() ? getLongFeature(LICENSE_PROPERTY_RAW_DATA_PERCENTAGE, defaultRawDataPercentage, longParser) : 100;
    }

    @Override
    public final String getAgentLimitMessage() {
        return "Since this is a trial, you cannot have more than " + getAgentLimit() + " agent(s).\n" +
                "You can resolve this by undeploying scenarios from, or disabling, all but one agent.\n" +
                "Please purchase LoadUI Pro to get unlimited Agents.";
    }

    @Override
    public final String getRawDataLimitMessage() {
        return "Since this is a trial, your raw data export is limited to " + getRawDataLimit() + " percent.\n" +
                "Please purchase LoadUI Pro to get unlimited raw data export.";
    }

    // accepts "<n> min" or "<n> hs"; returns seconds
    protected static long parseTimeLimit(String name, String rawValue) {
        // Examples: "2 hs" gives 2 × 3600 = 7200 and "90min" gives 5400; the "min" suffix is
        // checked first.
        String value = rawValue.trim();
        if (value.endsWith("min")) {
            return minutesToSeconds(value.substring(0, value.length() - 3).trim());
        }
        if (value.endsWith("hs")) {
            return hoursToSeconds(value.substring(0, value.length() - 2).trim());
        }
        throw invalidValueException(name, value);
    }

    private String getFeatureOrDefault(String name, String defaultValue) {
        String value = license.getFeatureAsString(name);
        // The literal string "null" counts as missing as well as a real null.
        if (value == null || value.equals(PROPERTY_MISSING)) {
            return defaultValue;
        } else {
            return value.trim();
        }
    }

    private long getLongFeature(String name, Object defaultValue, Function<String, Long> parser) {
        // Defaults are turned into text and sent through the same parser, so a default such as "5
        // min" is validated exactly like a feature value.
        String value = getFeatureOrDefault(name, defaultValue.toString());
        try {
            return parser.apply(value);
        } catch (NumberFormatException e) {
            throw invalidValueException(name, value);
        }
    }

    private static long minutesToSeconds(String value) {
        return Long.parseLong(value) * 60;
    }

    private static long hoursToSeconds(String value) {
        return Long.parseLong(value) * 60 * 60;
    }

    private static RuntimeException invalidValueException(String name, Object value) {
        return new RuntimeException("Your license contains an invalid value for " + name + ": '" + value + "'. Please inform your Smartbear contact to get a new license");
    }

}
