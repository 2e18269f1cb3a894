/*
 * Records an analytics event and then opens a purchase page in the browser, using the action
 * parameter to choose the page.
 */
package com.welvitro.ready.license.action;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.welvitro.ready.util.ReadyTools;

public class BuyLicenseAction extends AbstractSoapUIAction
{

	public static final String BASE_URL = "http://purchase.vendor.example/";

	public BuyLicenseAction()
	{
		super( "BuyLicenseAction", "BuyLicenseAction" );
	}

	@Override
	public void perform( ModelItem target, Object param )
	{
		Analytics.trackAction( ReadyApiActions.BUY_LICENSE_ACTION );
		// The parameter becomes text through String.valueOf and is lowercased. For example, a
		// parameter "ServiceV" opens BASE_URL followed by "servicev", and a null parameter gives
		// the path "null".
		ReadyTools.openURL( BASE_URL + String.valueOf( param ).toLowerCase() );
	}
}
