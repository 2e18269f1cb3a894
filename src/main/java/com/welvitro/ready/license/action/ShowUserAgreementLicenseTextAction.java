/*
 * Shows the end user license agreement text, read by LicenseUtil.readLicenseText, in an extended
 * info window of 600 by 500 pixels. If reading the text throws an IOException, that exception is
 * shown in an error message instead.
 */
package com.welvitro.ready.license.action;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.util.LicenseUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;

@ActionConfiguration( targetType = Workspace.class )
public class ShowUserAgreementLicenseTextAction extends AbstractAction
{
	public ShowUserAgreementLicenseTextAction()
	{
		super( "Show EULA" );
		putValue( Action.SHORT_DESCRIPTION, "Shows the Ready! API End User License Agreement" );
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{

		try
		{
			UISupport.showExtendedInfo( "Ready! API", "The Ready! API End User License Agreement", LicenseUtil.readLicenseText(), new Dimension( 600, 500 ) );
		}
		catch( IOException e1 )
		{
			UISupport.showErrorMessage( e1 );
		}
	}
}
