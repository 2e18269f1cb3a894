// Stand-in for the SoapUI host's simple modal dialog: only the members the license module calls.
// The content is built at the first setVisible( true ), so subclasses can set up their fields first.
package com.eviware.soapui.impl.wsdl.actions.project;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class SimpleDialog extends JDialog
{
	private final String description;
	private final boolean okAndCancel;
	private final JButton okButton = new JButton( "OK" );
	private boolean built;

	public SimpleDialog( String title, String description, String helpUrl )
	{
		this( title, description, helpUrl, true );
	}

	public SimpleDialog( String title, String description, String helpUrl, boolean okAndCancel )
	{
		super( (Frame)null, title, true );
		this.description = description;
		this.okAndCancel = okAndCancel;
	}

	protected abstract Component buildContent();

	protected abstract boolean handleOk();

	public void setOkButtonLabel( String label )
	{
		okButton.setText( label );
	}

	@Override
	public void setVisible( boolean visible )
	{
		if( visible )
		{
			if( !built )
			{
				built = true;
				buildDialog();
			}
			pack();
			setLocationRelativeTo( null );
		}
		super.setVisible( visible );
	}

	private void buildDialog()
	{
		JLabel descriptionLabel = new JLabel( description );
		descriptionLabel.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );

		okButton.setName( "OK" );
		okButton.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				if( handleOk() )
				{
					setVisible( false );
				}
			}
		} );
		JPanel buttonBar = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
		buttonBar.add( okButton );
		if( okAndCancel )
		{
			JButton cancelButton = new JButton( "Cancel" );
			cancelButton.setName( "Cancel" );
			cancelButton.addActionListener( new ActionListener()
			{
				@Override
				public void actionPerformed( ActionEvent e )
				{
					setVisible( false );
				}
			} );
			buttonBar.add( cancelButton );
		}

		getContentPane().add( descriptionLabel, BorderLayout.NORTH );
		getContentPane().add( buildContent(), BorderLayout.CENTER );
		getContentPane().add( buttonBar, BorderLayout.SOUTH );
		getRootPane().setDefaultButton( okButton );
	}
}
