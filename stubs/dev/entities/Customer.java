// Stand-in for the Protection! library's dev.entities.Customer: only the members the license module calls.
package dev.entities;

import java.util.HashMap;
import java.util.Map;

public class Customer
{
	public static final String PROPERTY_TITLE = "Title";
	public static final String PROPERTY_FIRST_NAME = "First Name";
	public static final String PROPERTY_LAST_NAME = "Last Name";
	public static final String PROPERTY_COMPANY = "Company";
	public static final String PROPERTY_ADDRESS = "Address";
	public static final String PROPERTY_CITY = "City";
	public static final String PROPERTY_STATE = "State";
	public static final String PROPERTY_COUNTRY = "Country";
	public static final String PROPERTY_PHONE = "Phone";
	public static final String PROPERTY_EMAIL = "E-mail";
	public static final String PROPERTY_ZIP = "Zip";

	private final Map<String, Object> properties = new HashMap<String, Object>();

	public Customer()
	{
	}

	public void fromHashMap( Map<String, Object> values )
	{
		if( values != null )
			properties.putAll( values );
	}
}
