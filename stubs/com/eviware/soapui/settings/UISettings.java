// Stand-in for the SoapUI host's UI setting names: only the members the license module calls.
package com.eviware.soapui.settings;

public class UISettings
{
	public static final String DISABLE_ANALYTICS = "UISettings@disable_analytics";
}
