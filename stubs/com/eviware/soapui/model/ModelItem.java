// Stand-in for the SoapUI host's model item type: only what the license module needs (nothing).
package com.eviware.soapui.model;

public interface ModelItem
{
}
