/*
 * Guava predicate that accepts a ModuleLicenseInfo only when it is non-null and its type is
 * non-null; a null input gives false.
 */
package com.welvitro.ready.license.action;

import com.google.common.base.Predicate;
import com.welvitro.ready.license.ModuleLicenseInfo;

import javax.annotation.Nullable;

class InstalledPredicate implements Predicate<ModuleLicenseInfo>
{

	@Override
	public boolean apply( @Nullable ModuleLicenseInfo input )
	{
		if( input != null && input.getType() != null )
		{
			return true;
		}
		return false;
	}

}
