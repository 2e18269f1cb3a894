// Stand-in for the SoapUI host's simple label/component form: only the members the license module calls.
package com.eviware.soapui.support.components;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SimpleForm
{
	private final JPanel panel = new JPanel( new GridBagLayout() );
	private final Map<String, JComponent> components = new HashMap<String, JComponent>();
	private int rows;

	public SimpleForm()
	{
		panel.setBorder( BorderFactory.createEmptyBorder( 4, 4, 4, 4 ) );
	}

	public JTextField appendTextField( String label, String tooltip )
	{
		JTextField textField = new JTextField( 30 );
		append( label, textField, tooltip );
		return textField;
	}

	@SuppressWarnings( "unchecked" )
	public <T> JComboBox<T> appendComboBox( String label, Object[] values, String tooltip )
	{
		JComboBox<T> comboBox = new JComboBox<T>( (T[])values );
		append( label, comboBox, tooltip );
		return comboBox;
	}

	public String getComponentValue( String label )
	{
		JComponent component = components.get( label );
		if( component instanceof JTextField )
		{
			return ( (JTextField)component ).getText();
		}
		if( component instanceof JComboBox )
		{
			Object selected = ( (JComboBox<?>)component ).getSelectedItem();
			return selected == null ? null : selected.toString();
		}
		return null;
	}

	public JPanel getPanel()
	{
		return panel;
	}

	private void append( String label, JComponent component, String tooltip )
	{
		component.setName( label );
		component.setToolTipText( tooltip );
		components.put( label, component );
		appendRow( label, component );
	}

	// a row of label and component, also used by the host's form dialogs
	public void appendRow( String label, JComponent component )
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = rows++;
		c.insets = new Insets( 2, 2, 2, 2 );
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		panel.add( new JLabel( label ), c );

		c.gridx = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add( component, c );
	}
}
