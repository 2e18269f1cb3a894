/*
 * Action labelled "No license" that shows instructions for recovering a lost license in an info
 * message, then hides the stored form dialog. setDialog must be called before the action fires,
 * because actionPerformed calls setVisible on that dialog.
 */
package com.welvitro.ready.license.action;

import com.eviware.soapui.support.UISupport;
import com.eviware.x.form.XFormDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class NoProLicenseAction extends AbstractAction
{

	XFormDialog dialog;

	public NoProLicenseAction()
	{
		super( "No license" );
		putValue( Action.SHORT_DESCRIPTION, "No license" );
	}

	public void setDialog( XFormDialog dialog )
	{
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		StringBuilder sb = new StringBuilder();
		sb.append( "You need to retrieve your original license and we'll gladly help you. Please do the following:" );
		sb.append( "\n1) Find the e-mail from the original purchase" );
		sb.append( "\n2) Collect the following info; Date, Company, e-mail address" );
		sb.append( "\n3) Send a mail to support@tools-vendor.example with the details." );
		sb.append( "\n4) If you can't find the specific info, please provide as much as possible. The more you provide the easier it is for us to help you." );

		// The message is shown before the dialog is hidden.
		UISupport.showInfoMessage( sb.toString() );

		dialog.setVisible( false );
	}

}
