/*
 * Opens a license manager dialog whose content comes from the injected LicenseViewFactory. Before
 * that, it collects one license info entry per module, in the order of
 * LicensedModule.getReadyApiLicensedModules. A module with a valid license contributes its
 * LicenseData, tagged with the module; any other module gets a BasicModuleLicenseInfo placeholder.
 * If loading fails with an IOException, the error is logged and no dialog opens.
 */
package com.welvitro.ready.license.action;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.google.inject.Inject;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.license.BasicModuleLicenseInfo;
import com.welvitro.ready.license.LicenseData;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.ModuleLicenseInfo;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.ui.LicenseViewFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionConfiguration( targetType = Workspace.class )
@ReadyApiEventHandler
public class LicenseManagerAction extends AbstractSoapUIAction<Workspace>
{

	private static Logger logger = LoggerFactory.getLogger( LicenseManagerAction.class );

	private LicenseManagerServiceFactory licenseServiceFactory;

	/**
	 * This field is injected directly, while the service factory uses setter injection; both must
	 * be set before perform runs.
	 */
	@Inject
	private LicenseViewFactory licenseViewFactory;

	/**
	 * Replaced with a freshly loaded list on each successful perform.
	 */
	private List<ModuleLicenseInfo> moduleLicenseInfos;

	public LicenseManagerAction()
	{
		super( "License Manager", "Opens a dialog for managing licenses" );
	}

	@Inject
	public void setLicenseManagerServiceFactory( LicenseManagerServiceFactory licenseServiceFactory )
	{
		this.licenseServiceFactory = licenseServiceFactory;
	}

	@Override
	public void perform( Workspace target, Object object )
	{
		// A failed load stops here, before any dialog is built.
		if( !collectLicenseData() )
		{
			return;
		}

		SimpleDialog dialog = new SimpleDialog( "License Manager", "Manage your Ready! API licenses.", null,
				false )
		{
			@Override
			protected Component buildContent()
			{
				// Passes the dialog itself and both factories to the view factory, which builds
				// the dialog content.
				return licenseViewFactory.createLicenseManagerView( this, licenseViewFactory, licenseServiceFactory );
			}

			@Override
			protected boolean handleOk()
			{
				// The OK button is relabelled "Close" below; it only disposes the dialog.
				dispose();
				return true;
			}
		};

		dialog.setOkButtonLabel( "Close" );
		// The dialog cannot shrink below 700 by 600 pixels.
		dialog.setMinimumSize( new Dimension( 700, 600 ) );
		dialog.setVisible( true );

		UISupport.centerDialog( dialog );
		Analytics.trackAction( ReadyApiActions.SHOW_LICENSES );
	}

	private boolean collectLicenseData()
	{
		try
		{
			moduleLicenseInfos = loadModuleLicenseInfos();
		}
		catch( IOException e )
		{
			logger.error( "Failed to collect license data.", e );
			return false;
		}
		return true;
	}

	private List<ModuleLicenseInfo> loadModuleLicenseInfos() throws IOException
	{
		List<ModuleLicenseInfo> moduleLicenseInfos = new ArrayList<ModuleLicenseInfo>();

		for( LicensedModule module : LicensedModule.getReadyApiLicensedModules() )
		{
			LicenseManagerService ms = licenseServiceFactory.getLicenseManagerServiceForModule( module );
			if( ms.isLicenseValid() )
			{
				// setLicensedModule tags the data with the current module before it is added to
				// the list.
				LicenseData data = ms.getLicenseData();
				data.setLicensedModule( module );
				moduleLicenseInfos.add( data );
			}
			else
			{
				// A module without a valid license still gets an entry, so every module appears in
				// the list.
				moduleLicenseInfos.add( new BasicModuleLicenseInfo( module ) );
			}
		}

		return moduleLicenseInfos;
	}

}
