// Stand-in for the License4J library's LicenseNotFoundException: only the members the license module calls.
package com.smardec.license4j;

public class LicenseNotFoundException extends Exception
{
	private static final long serialVersionUID = 1L;

	public LicenseNotFoundException( String message )
	{
		super( message );
	}
}
