// Stand-in for the SoapUI host's form dialog interface: only the members the license module calls.
package com.eviware.x.form;

public interface XFormDialog
{
	boolean show();

	String getValue( String field );

	void setVisible( boolean visible );
}
