// Stand-in for the Protection! licensing library's LicensingServerConnectionConfig: only the members the license module calls.
package com.jp.protection.pub.launch;

public class LicensingServerConnectionConfig
{
	private final String name;
	private final String address;
	private final String login;
	private final String password;
	private final boolean isDefault;

	public LicensingServerConnectionConfig( String name, String address, String login, String password, boolean isDefault )
	{
		this.name = name;
		this.address = address;
		this.login = login;
		this.password = password;
		this.isDefault = isDefault;
	}

	public String getName()
	{
		return name;
	}

	public String getAddress()
	{
		return address;
	}

	public String getLogin()
	{
		return login;
	}

	public String getPassword()
	{
		return password;
	}

	public boolean isDefault()
	{
		return isDefault;
	}
}
