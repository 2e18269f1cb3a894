/*
 * Base for workspace actions that install license files. A static initializer lets a system
 * property replace the default license server URL once, when the class loads.
 * installLicensesFromFile validates and installs licenses through LicenseFileUtil with the
 * injected validator set, then reinitializes the license manager service of each module that was
 * installed. Both injected setters must have run before installLicensesFromFile is called, because
 * it reads the validator set and the service factory.
 */
package com.welvitro.ready.license.action;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.google.inject.Inject;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.util.LicenseFileUtil;
import com.welvitro.ready.license.validation.LicenseInstallationValidator;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Set;

public abstract class AbstractLicenseUpdateAction extends AbstractSoapUIAction<Workspace>
{

	/**
	 * Default server URL; the static block below overwrites it when the system property has
	 * content.
	 */
	public static String LICENSE_SERVER_URL = "https://activation.vendor.example/";

	private static final String LICENSE_SERVER_URL_PROPERTY = "licenseServerUrl";

	protected Set<LicenseInstallationValidator> licenseInstallationValidators;
	protected LicenseManagerServiceFactory licenseManagerServiceFactory;

	static
	{
		// This runs only once, at class load, so setting the property later has no effect. A
		// missing or empty value keeps the default.
		String licenseServerUrl = System.getProperty( LICENSE_SERVER_URL_PROPERTY, null );
		if( StringUtils.hasContent( licenseServerUrl ) )
		{
			LICENSE_SERVER_URL = licenseServerUrl;
		}
	}

	public AbstractLicenseUpdateAction( String name, String description )
	{
		super( name, description );
	}

	@Inject
	public void setLicenseInstallationValidators( Set<LicenseInstallationValidator> licenseInstallationValidators )
	{
		this.licenseInstallationValidators = licenseInstallationValidators;
	}

	/**
	 * Subclasses get the URL through this method instead of reading the field.
	 */
	protected String getLicenseServerUrl()
	{
		return LICENSE_SERVER_URL;
	}

	public Collection<LicensedModule> installLicensesFromFile( File licenseFile, LicensedModule... modulesToBeInstalled ) throws IOException,
			InvalidLicenseException
	{
		// Only the modules returned here are reinitialized below, so a requested module that was
		// not installed is left untouched. Validation or IO exceptions propagate before any
		// service is touched.
		Collection<LicensedModule> installedLicenses = LicenseFileUtil.validateAndInstallLicensesFromFile( licenseFile,
				licenseInstallationValidators, modulesToBeInstalled );
		for( LicensedModule licensedModule : installedLicenses )
		{
			final LicenseManagerService licenseManagerService = licenseManagerServiceFactory
					.getLicenseManagerServiceForModule( licensedModule );
			// For each installed module, initLicenseSupport runs before
			// saveTrialVersionAndInstallationType.
			licenseManagerService.initLicenseSupport( false, true );
			licenseManagerService.saveTrialVersionAndInstallationType();
		}
		return installedLicenses;
	}

	@Inject
	public void setLicenseManagerServiceFactory( LicenseManagerServiceFactory licenseManagerServiceFactory )
	{
		this.licenseManagerServiceFactory = licenseManagerServiceFactory;
	}
}
