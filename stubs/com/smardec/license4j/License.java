// Stand-in for the License4J library's License: only the members the license module calls.
package com.smardec.license4j;

import java.util.HashMap;
import java.util.Map;

public class License
{
	private final Map<String, Object> features = new HashMap<String, Object>();

	public License()
	{
	}

	public void addFeature( String name, Object value )
	{
		features.put( name, value );
	}

	public Object getFeature( String name )
	{
		return features.get( name );
	}

	// An absent feature gives "null", which callers (LoadUILicenseData) rely on.
	public String getFeatureAsString( String name )
	{
		return String.valueOf( getFeature( name ) );
	}
}
