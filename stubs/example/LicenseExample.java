// The example host: does the SoapUI host's part for the license module and no more. It makes the injector from
// LicensePluginModule, prints the license events posted on the event bus, runs the entry point named by its first
// argument, then ends the JVM (the license and proxy timers would keep it alive).
package example;

import com.google.common.eventbus.Subscribe;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.LicensePluginModule;
import com.welvitro.ready.license.action.BuySoapUIProAction;
import com.welvitro.ready.license.action.DeactivateLicenseAction;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;
import com.welvitro.ready.license.action.ExportLicenseAction;
import com.welvitro.ready.license.action.LicenseManagerAction;
import com.welvitro.ready.license.action.ShowUserAgreementLicenseTextAction;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.events.LicenseServerAddressMessage;
import com.welvitro.ready.license.events.LicenseUpdatedMessage;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.util.CommandLineUtils;

import java.io.File;

public class LicenseExample
{
	public static void main( String[] args ) throws InterruptedException
	{
		String command = args.length > 0 ? args[0] : "";
		Injector injector = Guice.createInjector( new LicensePluginModule( command.startsWith( "testrunner" ) ) );
		ReadyApiCoreModule.getEventBus().register( new LicenseEventPrinter() );
		LicenseManagerServiceFactory factory = injector.getInstance( LicenseManagerServiceFactory.class );

		switch( command )
		{
			case "manager":
				injector.getInstance( LicenseManagerAction.class ).perform( null, null );
				break;
			case "eula":
				new ShowUserAgreementLicenseTextAction().actionPerformed( null );
				break;
			case "export":
				injector.getInstance( ExportLicenseAction.class ).actionPerformedWithFile( new File( args[1] ) );
				break;
			case "deactivate":
				injector.getInstance( DeactivateLicenseAction.class ).perform( null, LicensedModule.valueOf( args[1] ) );
				break;
			case "missing":
				injector.getInstance( EnterMissingLicenseAction.class );
				System.out.println( "A license became valid: " + EnterMissingLicenseAction.perform() );
				break;
			case "buy":
				new BuySoapUIProAction().actionPerformed( null );
				break;
			case "status":
				for( LicensedModule module : LicensedModule.getReadyApiLicensedModules() )
				{
					LicenseManagerService service = factory.getLicenseManagerServiceForModule( module );
					System.out.println( module.name() + ": license present " + service.isLicensePresent() + ", valid "
							+ service.isLicenseValid() + " (" + service.getLicenseFilePath() + ")" );
				}
				break;
			case "testrunner":
				CommandLineUtils.checkLicenseForModule( factory, LicensedModule.valueOf( args[1] ) );
				System.out.println( args[1] + " license is valid" );
				break;
			case "testrunner-deactivate":
				CommandLineUtils.deactivateLicense( factory.getLicenseManagerServiceForModule( LicensedModule.valueOf( args[1] ) ) );
				break;
			default:
				System.out.println( "Commands: manager | eula | export FILE | deactivate MODULE | missing | buy | status"
						+ " | testrunner MODULE | testrunner-deactivate MODULE" );
		}

		// let the asynchronous license events arrive before the JVM ends
		Thread.sleep( 500 );
		System.exit( 0 );
	}

	public static class LicenseEventPrinter
	{
		@Subscribe
		public void licenseUpdated( LicenseUpdatedMessage message )
		{
			System.out.println( "EVENT LicenseUpdated: " + message.getModule() );
		}

		@Subscribe
		public void licenseLost( LicenseLostMessage message )
		{
			System.out.println( "EVENT LicenseLost: " + message.getModule() + " (" + message.getReason() + ")" );
		}

		@Subscribe
		public void licenseServerAddress( LicenseServerAddressMessage message )
		{
			System.out.println( "EVENT LicenseServerAddress: " + message.getAddress() + " for " + message.getProduct() );
		}
	}
}
