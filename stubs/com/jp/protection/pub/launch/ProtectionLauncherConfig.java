// Stand-in for the Protection! licensing library's ProtectionLauncherConfig: only the members the license module calls.
package com.jp.protection.pub.launch;

public class ProtectionLauncherConfig
{
	private LicensingServerConnectionConfig[] licensingServerConnectionConfigs;

	public ProtectionLauncherConfig()
	{
	}

	public LicensingServerConnectionConfig[] getLicensingServerConnectionConfigs()
	{
		return licensingServerConnectionConfigs;
	}

	public void setLicensingServerConnectionConfigs( LicensingServerConnectionConfig[] configs )
	{
		this.licensingServerConnectionConfigs = configs;
	}
}
