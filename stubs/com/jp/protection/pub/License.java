// Stand-in for the Protection! licensing library's License: only the members the licence module calls.
package com.jp.protection.pub;

import java.util.Date;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class License
{
	private final Properties properties;
	private final String licenseNumber;
	private final Date issueDate;
	private final Date expireDate;

	public License( Properties properties, String licenseNumber, Date issueDate, Date expireDate )
	{
		this.properties = new Properties();
		if( properties != null )
			this.properties.putAll( properties );
		this.licenseNumber = licenseNumber;
		this.issueDate = issueDate == null ? null : new Date( issueDate.getTime() );
		this.expireDate = expireDate == null ? null : new Date( expireDate.getTime() );
	}

	public String getProperty( String name, String defaultValue )
	{
		return properties.getProperty( name, defaultValue );
	}

	public Set<Object> getPropertyNames()
	{
		return new HashSet<Object>( properties.keySet() );
	}

	public String getLicenseNumber()
	{
		return licenseNumber;
	}

	public Date getLicenseIssueDate()
	{
		return issueDate == null ? null : new Date( issueDate.getTime() );
	}

	public Date getLicenseExpireDate()
	{
		return expireDate == null ? null : new Date( expireDate.getTime() );
	}
}
