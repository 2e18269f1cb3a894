// Stand-in for the SoapUI host's analytics action names: only the members the license module calls.
package com.eviware.soapui.analytics;

public enum ReadyApiActions
{
	BUY_LICENSE_ACTION( "Buy License" ),
	DEACTIVATE_LICENSE( "Deactivate License" ),
	INSTALL_LICENSE( "Install License" ),
	LICENSE_EXPIRED( "License Expired" ),
	LICENSE_EXPORTED( "License Exported" ),
	LICENSE_UPDATED( "License Updated" ),
	SHOW_LICENSES( "Show Licenses" ),
	SHOW_RENEWAL_PAGE( "Show Renewal Page" ),
	START_TRIAL( "Start Trial" );

	private final String actionName;

	ReadyApiActions( String actionName )
	{
		this.actionName = actionName;
	}

	public String getActionName()
	{
		return actionName;
	}
}
