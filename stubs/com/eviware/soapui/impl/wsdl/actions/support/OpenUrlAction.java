// Stand-in for the SoapUI host's open-URL action: only the members the license module calls.
package com.eviware.soapui.impl.wsdl.actions.support;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.eviware.soapui.support.SoapUITools;

public class OpenUrlAction extends AbstractAction
{
	private final String url;

	public OpenUrlAction( String name, String url )
	{
		super( name );
		this.url = url;
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		SoapUITools.openURL( url );
	}
}
