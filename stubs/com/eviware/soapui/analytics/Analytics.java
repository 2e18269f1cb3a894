// Stand-in for the SoapUI host's usage analytics: only the members the license module calls (it only logs).
package com.eviware.soapui.analytics;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Analytics
{
	private static final Logger log = LoggerFactory.getLogger( Analytics.class );

	public static void trackAction( ReadyApiActions action )
	{
		log.info( "Analytics action: {}", action.getActionName() );
	}

	public static void trackAction( String action, Map<String, String> params )
	{
		log.info( "Analytics action: {} {}", action, params );
	}
}
