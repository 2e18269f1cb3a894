// Stand-in for the SoapUI host's proxy-vole helper: only the members the license module calls.
package com.eviware.soapui.impl.wsdl.support.http;

import com.github.markusbernhardt.proxy.ProxySearch;

public class ProxyVoleUtil
{
	public ProxyVoleUtil()
	{
	}

	public ProxySearch createAutoProxySearch()
	{
		return ProxySearch.getDefaultProxySearch();
	}
}
