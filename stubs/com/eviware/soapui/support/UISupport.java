// Stand-in for the SoapUI host's UI helpers: only the members the license module calls.
// Every message is also printed to standard output; without a display that is all that happens.
package com.eviware.soapui.support;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.eviware.x.dialogs.XFileDialogs;

public class UISupport
{
	private static final XFileDialogs fileDialogs = new XFileDialogs();

	public static void showErrorMessage( String message )
	{
		System.out.println( "ERROR: " + message );
		if( !GraphicsEnvironment.isHeadless() )
		{
			JOptionPane.showMessageDialog( getMainFrame(), message, "Error", JOptionPane.ERROR_MESSAGE );
		}
	}

	public static void showErrorMessage( Throwable error )
	{
		showErrorMessage( error.getMessage() != null ? error.getMessage() : error.toString() );
	}

	public static void showInfoMessage( String message )
	{
		showInfoMessage( message, "Information" );
	}

	public static void showInfoMessage( String message, String title )
	{
		System.out.println( "INFO: " + message );
		if( !GraphicsEnvironment.isHeadless() )
		{
			JOptionPane.showMessageDialog( getMainFrame(), message, title, JOptionPane.INFORMATION_MESSAGE );
		}
	}

	public static boolean confirm( String question, String title )
	{
		System.out.println( "CONFIRM: " + question );
		if( GraphicsEnvironment.isHeadless() )
		{
			return false;
		}
		return JOptionPane.showConfirmDialog( getMainFrame(), question, title,
				JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION;
	}

	public static void showExtendedInfo( String title, String description, String htmlContent, Dimension size )
	{
		System.out.println( "INFO: " + title );
		System.out.println( description );
		System.out.println( htmlContent );
		if( GraphicsEnvironment.isHeadless() )
		{
			return;
		}

		JDialog dialog = new JDialog( getMainFrame(), title, true );
		JLabel descriptionLabel = new JLabel( description );
		descriptionLabel.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );

		JEditorPane editorPane = new JEditorPane( "text/html", htmlContent );
		editorPane.setEditable( false );
		editorPane.setCaretPosition( 0 );
		JScrollPane scrollPane = new JScrollPane( editorPane );
		scrollPane.setPreferredSize( size );

		JButton okButton = new JButton( "OK" );
		okButton.setName( "OK" );
		okButton.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				dialog.dispose();
			}
		} );
		JPanel buttonBar = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
		buttonBar.add( okButton );

		dialog.getContentPane().add( descriptionLabel, BorderLayout.NORTH );
		dialog.getContentPane().add( scrollPane, BorderLayout.CENTER );
		dialog.getContentPane().add( buttonBar, BorderLayout.SOUTH );
		dialog.getRootPane().setDefaultButton( okButton );
		dialog.pack();
		centerDialog( dialog );
		dialog.setVisible( true );
	}

	public static void setHourglassCursor()
	{
		setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
	}

	public static void resetCursor()
	{
		setCursor( Cursor.getDefaultCursor() );
	}

	private static void setCursor( Cursor cursor )
	{
		if( GraphicsEnvironment.isHeadless() )
		{
			return;
		}
		for( Window window : Window.getWindows() )
		{
			window.setCursor( cursor );
		}
	}

	public static void centerDialog( Window window )
	{
		window.setLocationRelativeTo( null );
	}

	/**
	 * Here the owner of every dialog and message box is always null. In SoapUI it is the main
	 * window once the desktop application has registered it.
	 */
	public static Frame getMainFrame()
	{
		// no main window here
		return null;
	}

	public static XFileDialogs getFileDialogs()
	{
		return fileDialogs;
	}
}
