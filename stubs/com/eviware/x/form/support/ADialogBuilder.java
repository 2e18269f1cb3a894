// Stand-in for the SoapUI host's annotation-driven dialog builder: only the members the license module calls.
// Builds one row per public static final String field carrying @AField, keyed by the field's value.
package com.eviware.x.form.support;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.x.form.XFormDialog;

public class ADialogBuilder
{
	public static XFormDialog buildDialog( Class<?> formClass, Action... actions )
	{
		return new FormDialog( formClass, actions );
	}

	private static class FormDialog implements XFormDialog
	{
		private final String title;
		private final JPanel mainPanel = new JPanel( new BorderLayout() );
		private final SimpleForm simpleForm = new SimpleForm();
		private final Map<String, Supplier<String>> values = new HashMap<String, Supplier<String>>();
		private JDialog dialog;
		private boolean ok;

		FormDialog( Class<?> formClass, Action[] actions )
		{
			AForm form = formClass.getAnnotation( AForm.class );
			title = form == null ? formClass.getSimpleName() : form.name();
			if( form != null )
			{
				JLabel descriptionLabel = new JLabel( form.description() );
				descriptionLabel.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );
				mainPanel.add( descriptionLabel, BorderLayout.NORTH );
			}

			for( Field field : formClass.getDeclaredFields() )
			{
				AField aField = field.getAnnotation( AField.class );
				int modifiers = field.getModifiers();
				if( aField != null && field.getType() == String.class && Modifier.isPublic( modifiers )
						&& Modifier.isStatic( modifiers ) && Modifier.isFinal( modifiers ) )
				{
					try
					{
						addField( (String)field.get( null ), aField );
					}
					catch( IllegalAccessException e )
					{
						throw new IllegalStateException( e );
					}
				}
			}
			mainPanel.add( simpleForm.getPanel(), BorderLayout.CENTER );

			JPanel buttonBar = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
			for( Action action : actions )
			{
				buttonBar.add( new JButton( action ) );
			}
			JButton okButton = new JButton( "OK" );
			okButton.setName( "OK" );
			okButton.addActionListener( new ActionListener()
			{
				@Override
				public void actionPerformed( ActionEvent e )
				{
					close( true );
				}
			} );
			buttonBar.add( okButton );
			JButton cancelButton = new JButton( "Cancel" );
			cancelButton.setName( "Cancel" );
			cancelButton.addActionListener( new ActionListener()
			{
				@Override
				public void actionPerformed( ActionEvent e )
				{
					close( false );
				}
			} );
			buttonBar.add( cancelButton );
			mainPanel.add( buttonBar, BorderLayout.SOUTH );
		}

		private void addField( String key, AField aField )
		{
			String text = aField.name().startsWith( "###" ) ? aField.name().substring( 3 ) : aField.name();
			String label = text;
			JComponent component;
			switch( aField.type() )
			{
			case FILE:
			{
				final JTextField textField = new JTextField( 30 );
				textField.setName( key );
				JButton browseButton = new JButton( "Browse..." );
				browseButton.addActionListener( new ActionListener()
				{
					@Override
					public void actionPerformed( ActionEvent e )
					{
						browse( textField );
					}
				} );
				component = new JPanel( new BorderLayout( 4, 0 ) );
				component.add( textField, BorderLayout.CENTER );
				component.add( browseButton, BorderLayout.EAST );
				values.put( key, textOf( textField ) );
				break;
			}
			case LABEL:
				label = "";
				component = new JLabel( text );
				component.setName( key );
				break;
			case LABEL_LINK:
				label = "";
				component = new JLabel( text + " (" + aField.url() + ")" );
				component.setName( key );
				break;
			case RADIOGROUP:
			{
				final ButtonGroup group = new ButtonGroup();
				component = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
				for( String value : aField.values() )
				{
					JRadioButton radioButton = new JRadioButton( value, group.getButtonCount() == 0 );
					radioButton.setName( key );
					group.add( radioButton );
					component.add( radioButton );
				}
				values.put( key, new Supplier<String>()
				{
					@Override
					public String get()
					{
						return selectedText( group );
					}
				} );
				break;
			}
			// Any other field type becomes a plain text field in this stub. SoapUI builds a
			// control that matches the type instead, such as a check box for a boolean field.
			default:
			{
				JTextField textField = new JTextField( 30 );
				textField.setName( key );
				component = textField;
				values.put( key, textOf( textField ) );
				break;
			}
			}
			component.setToolTipText( aField.description().isEmpty() ? null : aField.description() );
			simpleForm.appendRow( label, component );
		}

		private static Supplier<String> textOf( final JTextField textField )
		{
			return new Supplier<String>()
			{
				@Override
				public String get()
				{
					return textField.getText();
				}
			};
		}

		private void browse( JTextField textField )
		{
			JFileChooser chooser = new JFileChooser();
			if( chooser.showOpenDialog( dialog ) == JFileChooser.APPROVE_OPTION )
			{
				textField.setText( chooser.getSelectedFile().getAbsolutePath() );
			}
		}

		private static String selectedText( ButtonGroup group )
		{
			for( Enumeration<AbstractButton> buttons = group.getElements(); buttons.hasMoreElements(); )
			{
				AbstractButton button = buttons.nextElement();
				if( button.isSelected() )
				{
					return button.getText();
				}
			}
			return null;
		}

		private void close( boolean okPressed )
		{
			ok = okPressed;
			dialog.setVisible( false );
		}

		@Override
		public boolean show()
		{
			if( dialog == null )
			{
				dialog = new JDialog( (Frame)null, title, true );
				dialog.getContentPane().add( mainPanel );
			}
			ok = false;
			dialog.pack();
			dialog.setLocationRelativeTo( null );
			dialog.setVisible( true );
			return ok;
		}

		@Override
		public String getValue( String field )
		{
			Supplier<String> value = values.get( field );
			return value == null ? null : value.get();
		}

		@Override
		public void setVisible( boolean visible )
		{
			if( visible )
			{
				show();
			}
			else if( dialog != null )
			{
				ok = false;
				dialog.setVisible( false );
			}
		}
	}
}
