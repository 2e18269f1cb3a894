// Stand-in for the SoapUI host's user preferences (java.util.prefs): only the members the license module calls.
package com.eviware.soapui.support.preferences;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class UserPreferences
{
	private static final String INSTALLATION_TYPE = "installationType.";
	private static final String TRIAL_VERSION = "trialVersion.";
	private static final String EMAIL = "trialUser.email";
	private static final String FIRST_NAME = "trialUser.firstName";
	private static final String LAST_NAME = "trialUser.lastName";
	private static final String COUNTRY = "trialUser.country";
	private static final String STATE = "trialUser.state";
	private static final String COMPANY = "trialUser.company";
	private static final String PHONE = "trialUser.phone";

	private final Preferences preferences = Preferences.userRoot().node( "com/eviware/soapui/readyapi" );

	public UserPreferences()
	{
	}

	public int getInstallationType( String module )
	{
		return preferences.getInt( INSTALLATION_TYPE + module, -1 );
	}

	public void setInstallationType( String module, int type ) throws BackingStoreException
	{
		preferences.putInt( INSTALLATION_TYPE + module, type );
		preferences.flush();
	}

	public String getTrialVersion( String module )
	{
		return preferences.get( TRIAL_VERSION + module, null );
	}

	public void setTrialVersion( String module, String version ) throws BackingStoreException
	{
		put( TRIAL_VERSION + module, version );
		preferences.flush();
	}

	public TrialUserData getTrialUserData()
	{
		String email = preferences.get( EMAIL, null );
		if( email == null )
		{
			return null;
		}
		return new TrialUserData( email, preferences.get( FIRST_NAME, null ), preferences.get( LAST_NAME, null ),
				preferences.get( COUNTRY, null ), preferences.get( STATE, null ), preferences.get( COMPANY, null ),
				preferences.get( PHONE, null ) );
	}

	public void saveTrialUserData( TrialUserData data ) throws BackingStoreException
	{
		put( EMAIL, data.getEmail() );
		put( FIRST_NAME, data.getFirstName() );
		put( LAST_NAME, data.getLastName() );
		put( COUNTRY, data.getCountry() );
		put( STATE, data.getState() );
		put( COMPANY, data.getCompany() );
		put( PHONE, data.getPhone() );
		preferences.flush();
	}

	private void put( String key, String value )
	{
		if( value == null )
		{
			preferences.remove( key );
		}
		else
		{
			preferences.put( key, value );
		}
	}
}
