// Stand-in for the Protection! licensing library's License: only the members the license module calls.
package com.jp.protection.pub;

import java.util.Date;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class License
{
	private final Properties properties = new Properties();
	private String licenseNumber;
	private Date issueDate;
	private Date expireDate;

	// Only the library makes a License, from a license file it has verified with the vendor's key. That key is not
	// here, so no License is ever made.
	private License()
	{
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
