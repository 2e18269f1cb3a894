// Stand-in for the SoapUI host's trial user data: only the members the license module calls.
package com.eviware.soapui.support.preferences;

public class TrialUserData
{
	private final String email;
	private final String firstName;
	private final String lastName;
	private final String country;
	private final String state;
	private final String company;
	private final String phone;

	public TrialUserData( String email, String firstName, String lastName )
	{
		this( email, firstName, lastName, null, null, null, null );
	}

	public TrialUserData( String email, String firstName, String lastName, String country, String state,
			String company, String phone )
	{
		this.email = email;
		this.firstName = firstName;
		this.lastName = lastName;
		this.country = country;
		this.state = state;
		this.company = company;
		this.phone = phone;
	}

	public String getEmail()
	{
		return email;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public String getLastName()
	{
		return lastName;
	}

	public String getCountry()
	{
		return country;
	}

	public String getState()
	{
		return state;
	}

	public String getCompany()
	{
		return company;
	}

	public String getPhone()
	{
		return phone;
	}
}
