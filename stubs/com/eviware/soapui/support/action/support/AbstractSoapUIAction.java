// Stand-in for the SoapUI host's base action: only the members the license module calls.
package com.eviware.soapui.support.action.support;

import com.eviware.soapui.model.ModelItem;

public abstract class AbstractSoapUIAction<T extends ModelItem>
{
	private final String name;

	public AbstractSoapUIAction( String name, String description )
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public abstract void perform( T target, Object param );
}
