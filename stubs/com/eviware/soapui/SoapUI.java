// Stand-in for the SoapUI host's main class: only the members the license module calls.
package com.eviware.soapui;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoapUI
{
	public static final Logger log = LoggerFactory.getLogger( SoapUI.class );

	private static final ThreadPoolExecutor threadPool = new ThreadPoolExecutor( 0, Integer.MAX_VALUE, 60L,
			TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory()
			{
				@Override
				public Thread newThread( Runnable runnable )
				{
					Thread thread = new Thread( runnable, "SoapUI-thread" );
					thread.setDaemon( true );
					return thread;
				}
			} );

	private static final SoapUICore soapUICore = new SoapUICore();

	public static ThreadPoolExecutor getThreadPool()
	{
		return threadPool;
	}

	public static SoapUICore getSoapUICore()
	{
		return soapUICore;
	}
}
