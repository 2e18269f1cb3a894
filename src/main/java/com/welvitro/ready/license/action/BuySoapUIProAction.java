/*
 * Action labelled "Buy License" that opens a fixed pricing page through OpenUrlAction.
 */
package com.welvitro.ready.license.action;

import com.eviware.soapui.impl.wsdl.actions.support.OpenUrlAction;

public class BuySoapUIProAction extends OpenUrlAction
{
	public BuySoapUIProAction()
	{
		super( "Buy License", "http://vendor.example/product/ready-api/soapui-ng/pricing/" );
	}
}
