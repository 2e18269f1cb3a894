// Stand-in for the SoapUI host's workspace type: only what the license module needs (nothing).
package com.eviware.soapui.model.workspace;

import com.eviware.soapui.model.ModelItem;

public interface Workspace extends ModelItem
{
}
