// Stand-in for the vendor's HTTP license server (activation, trial, allocation): on loopback only, and it always refuses.
package licenseserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LicenseServerStandIn implements HttpHandler
{
	public static HttpServer start( int port ) throws IOException
	{
		HttpServer server = HttpServer.create( new InetSocketAddress( InetAddress.getByAddress( new byte[] { 127, 0, 0, 1 } ), port ), 0 );
		server.createContext( "/", new LicenseServerStandIn() );
		server.start();
		return server;
	}

	public static void main( String[] args ) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt( args[0] ) : 0;
		HttpServer server = start( port );
		System.out.println( "License server stand-in listening on http://127.0.0.1:" + server.getAddress().getPort() + "/" );
	}

	@Override
	public void handle( HttpExchange exchange ) throws IOException
	{
		try
		{
			String path = exchange.getRequestURI().getPath();
			int status;
			byte[] body;
			if( "/verification".equals( path ) )
			{
				// The e-mail is never verified, whatever the mode.
				status = 200;
				body = "NOT_VERIFIED".getBytes( StandardCharsets.UTF_8 );
			}
			else if( "/licenseallocation".equals( path ) )
			{
				// No license pool here.
				status = 412;
				body = "No license pool is available here".getBytes( StandardCharsets.UTF_8 );
			}
			else if( "/external_trial".equals( path ) )
			{
				// No trial here.
				status = 410;
				body = "No trial is available here".getBytes( StandardCharsets.UTF_8 );
			}
			else
			{
				status = 404;
				body = "Not found".getBytes( StandardCharsets.UTF_8 );
			}

			String query = exchange.getRequestURI().getRawQuery();
			System.out.println( exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath() + "?"
					+ ( query == null ? "" : query ) + " -> " + status );

			exchange.getResponseHeaders().set( "Content-Type", "text/plain; charset=UTF-8" );
			exchange.sendResponseHeaders( status, body.length );
			try( OutputStream out = exchange.getResponseBody() )
			{
				out.write( body );
			}
		}
		finally
		{
			exchange.close();
		}
	}
}
