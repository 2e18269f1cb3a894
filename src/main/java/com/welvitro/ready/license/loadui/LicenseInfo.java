/*
 * Read-only view of a license's id, its trial flag, four numeric limits and two limit messages.
 */
package com.welvitro.ready.license.loadui;

public interface LicenseInfo {
    String getLicenseId();

    boolean isTrial();

    long getTimeLimit();

    long getVuLimit();

    long getAgentLimit();

    long getRawDataLimit();

    String getAgentLimitMessage();

    String getRawDataLimitMessage();
}
