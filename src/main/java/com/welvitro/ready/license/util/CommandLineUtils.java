/*
 * Console helpers for license handling in a command-line runner: banner messages, reading answers
 * and customer details from standard input, checking a module's license and prompting for one,
 * deactivating a license, and writing the analytics setting. Paths that stop the process call
 * SwingUtils.exit: 9 when a license check fails, 0 after a successful deactivation and -1 when
 * deactivation fails or there is nothing to deactivate. Each read method creates a new Scanner
 * over System.in.
 */
package com.welvitro.ready.license.util;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.swing.SwingUtils;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.protection.LicensedModule;

import dev.entities.Customer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for TestRunner license activation and install specific methods
 */
public class CommandLineUtils {

    private static final Logger logger = LoggerFactory.getLogger(CommandLineUtils.class);

    /**
     * Each banner is built once, when the class loads, with String.format, so every %n becomes the
     * platform line separator.
     */
    public static final String LICENSE_CORRUPTED_MESSAGE =
            String.format("%n*************************************************************************************%n"
                           + "LICENSE IS CORRUPTED%n"
                           + "Please follow the instructions at %n"
                           + "%n"
                           + "on how to install a valid license%n"
                           + "Shutting down...%n"
                           + "*************************************************************************************%n");

    public static final String LICENSE_NOT_FOUND_MESSAGE =
            String.format("%n*************************************************************************************%n"
                           + "LICENSE NOT FOUND%n"
                           + "Please follow the instructions at %n"
                           + "on how to install a valid license%n"
                           + "Shutting down...%n"
                           + "*************************************************************************************%n");

    public static final String LICENSE_EXPIRED_MESSAGE =
            String.format("%n*************************************************************************************%n"
                           + "LICENSE HAS EXPIRED%n"
                           + "Please follow the instructions at %n"
                           + "on how to install a valid license%n"
                           + "Shutting down...%n"
                           + "*************************************************************************************%n");

    public static final String TRIAL_CANT_BE_APPLIED_MESSAGE =
            String.format("%n*************************************************************************************%n"
                           + "TRIAL LICENSE CAN'T BE ACTIVATED AFTER PREVIOUS LICENSE%n"
                           + "Trials cannot be activated when you have previously installed a license%n"
                           + "Please follow the instructions at %n"
                           + "for more information about purchasing a Ready! API license%n"
                           + "Shutting down...%n"
                           + "*************************************************************************************%n");

    public static final String LICENSE_INSTALLED_SUCCESSFULLY_MESSAGE =
            String.format("%n*************************************************************************************%n"
                           + "THE LICENSE HAS BEEN INSTALLED SUCCESSFULLY%n"
                           + "You can now start using the TestRunner.%n"
                           + "*************************************************************************************%n");

    /**
     * This URL is concatenated into the error banner before formatting, so a % character in it
     * would be read as a format specifier.
     */
    public static final String SUPPORT_OVERVIEW_URL = "http://support.product.example/support/overview";

    public static final String ERROR_OCCURRED_DURING_INSTALLATION_MESSAGE =
            String.format("%n*************************************************************************************%n"
                           + "AN UNEXPECTED ERROR OCCURRED DURING INSTALLATION%n"
                           + "Please make sure your license file is valid%n"
                           + "If you're still having problems please contact our support at:%n"
                           + SUPPORT_OVERVIEW_URL + "%n"
                           + "*************************************************************************************%n");

    public static final String LICENSE_AGREEMENT_MESSAGE =
            String.format("%n*************************************************************************************%n"
                           + "END USER LICENSE AGREEMENT%n"
                           + "Since this is the first time you are running it after installing a new license,%n"
                           + "you will need to accept the end user license agreement.%n"
                           + "Please read it through carefully and review the conditions%n"
                           + "*************************************************************************************%n");

    public static final String LICENSE_NOT_VALID_MESSAGE =
            String.format("%n*************************************************************************************%n"
                           + "INVALID LICENSE%n"
                           + "The license you have supplied is invalid%n"
                           + "This error will occur if you haven't activated your license yet%n"
                           + "For instructions on how to activate your license, go to%n"
                           + "%n"
                           + "Follow the guidelines on the website, then retry this procedure%n"
                           + "Shutting down...%n"
                           + "*************************************************************************************%n");

    public static final String AGREEMENT_REJECTED_MESSAGE =
            String.format("%n*************************************************************************************%n" +
                           "LICENSE NOT ACCEPTED%n" +
                           "You have chosen to decline the license agreement%n" +
                           "Ready! API will exit%n" +
                           "If you want, you can accept the license agreement later%n" +
                           "Shutting down...%n" +
                           "*************************************************************************************%n");

    /**
     * Reads only the next whitespace-separated token and lowercases it. Any token containing "y"
     * counts as yes, so "Y", "yes" and even "okay" return true, while "n" or "no" return false.
     * Blocks until a token arrives. Throws NoSuchElementException if standard input is closed
     * first.
     */
    public static boolean userConfirmsToYesNoPrompt( String text, String questionPrompt )
    {
        System.out.println( text );
        System.out.print( questionPrompt + " [y/N]: " );
        Scanner scanner = new Scanner( System.in );
        String input = scanner.next().toLowerCase();
        if( input.contains( "y" ) )
            return true;

        return false;
    }

    /**
     * Returns the rest of the current input line, which may be empty.
     */
    public static String readLine( String message )
    {
        System.out.println( message );
        return new Scanner( System.in ).nextLine();
    }

    /**
     * Prompts for each field in list order and stores the whole line typed under that Customer
     * property key. An empty line is stored as an empty string. The map is then loaded into a new
     * Customer through fromHashMap.
     */
    public static Customer readCustomerInfo()
    {
        List<String> customerFields = new ArrayList<String>();
        customerFields.add( Customer.PROPERTY_TITLE );
        customerFields.add( Customer.PROPERTY_FIRST_NAME );
        customerFields.add( Customer.PROPERTY_LAST_NAME );
        customerFields.add( Customer.PROPERTY_COMPANY );
        customerFields.add( Customer.PROPERTY_ADDRESS );
        customerFields.add( Customer.PROPERTY_CITY );
        customerFields.add( Customer.PROPERTY_STATE );
        customerFields.add( Customer.PROPERTY_COUNTRY );
        customerFields.add( Customer.PROPERTY_PHONE );
        customerFields.add( Customer.PROPERTY_EMAIL );
        customerFields.add( Customer.PROPERTY_ZIP );

        HashMap<String, Object> customerFieldsMap = new HashMap<String, Object>();
        System.out.println( "Please provide following customer information for license activation" );
        Scanner scanner = new Scanner( System.in );
        for( String field : customerFields )
        {
            System.out.println( field + " :" );
            customerFieldsMap.put( field, scanner.nextLine() );
        }

        Customer newCustomer = new Customer();
        newCustomer.fromHashMap( customerFieldsMap );
        return newCustomer;
    }

    /**
     * Acts only when the module's license is invalid: it flips the analytics setting, then prompts
     * for a license in headless mode. Any Throwable from the lookup, the check or the prompt is
     * logged. The process is then asked to exit with code 9, and the error is rethrown wrapped in
     * a RuntimeException.
     */
    public static void checkLicenseForModule( LicenseManagerServiceFactory licenseManagerServiceFactory,
                                              LicensedModule module )
    {
        try
        {
            LicenseManagerService readyApiLicenseManagerService = licenseManagerServiceFactory
                    .getLicenseManagerServiceForModule( module );
            if( !readyApiLicenseManagerService.isLicenseValid() )
            {
                toggleAnalytics();
                promptForLicenseAndExitIfInvalid( readyApiLicenseManagerService );
            }
        }
        catch( Throwable t )
        {
            logger.error( "Failed to validate license.", t );
            SwingUtils.exit( 9 );
            throw new RuntimeException( t );
        }
    }

    /**
     * Waits 100 ms, swallowing an interruption, which leaves the thread's interrupt flag cleared.
     * It then prompts and checks the license again. The exit with code 9 happens only if the
     * license is still invalid after the prompt.
     */
    private static void promptForLicenseAndExitIfInvalid( LicenseManagerService licenseManagerService ) throws Exception
    {
        // Brief pause before prompting for the license
        try
        {
            Thread.sleep( 100 );
        }
        catch( InterruptedException ignored )
        {
        }
        licenseManagerService.promptForLicenseInHeadlessMode();
        if( !licenseManagerService.isLicenseValid() )
        {
            logger.error( "No valid license found, shutting down." );
            SwingUtils.exit( 9 );
        }
    }

    /**
     * Passes null to deactivateLicense and reads any non-zero result as success. For example, a
     * result of 1 logs success and exits with 0, while 0 logs failure and exits with -1.
     */
    public static void deactivateLicense( LicenseManagerService readyApiLicenseManagerService )
    {
        if( !readyApiLicenseManagerService.isLicenseValid() )
        {
            logger.error( "No license to deactivate, shutting down." );
            SwingUtils.exit( -1 );
        }

        int result = readyApiLicenseManagerService.deactivateLicense( null );
        if( result != 0 )
        {
            logger.info( "License deactivated successfully." );
            SwingUtils.exit( 0 );
        }
        else
        {
            logger.info( "Failed to deactivate license." );
            SwingUtils.exit( -1 );
        }
    }

    /**
     * Takes the new stored value from whether analytics.dat exists. If the file exists, analytics
     * counts as enabled, so DISABLE_ANALYTICS is set to false. If it is missing, the setting is
     * set to true.
     */
    private static void toggleAnalytics()
    {
        boolean newValue = !isAnalyticsEnabled();
        setAnalyticsDisabled( newValue );
    }

    public static boolean isAnalyticsEnabled()
    {
        // The relative name is resolved against the process's working directory.
        File analyticsFile = new File( "analytics.dat" );
        return analyticsFile.exists();
    }

    /**
     * Writes the setting in memory first. If saving throws, the error is only logged and the
     * in-memory value stays changed.
     */
    public static void setAnalyticsDisabled( boolean newValue )
    {
        SoapUI.getSoapUICore().getSettings().setBoolean( UISettings.DISABLE_ANALYTICS, newValue );
        try
        {
            SoapUI.getSoapUICore().saveSettings();
        }
        catch( Exception ex )
        {
            logger.error( "Failed to save settings", ex );
        }
    }
}
