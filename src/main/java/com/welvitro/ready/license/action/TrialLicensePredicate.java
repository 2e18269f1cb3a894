/*
 * Guava predicate that accepts a module info only when its license type equals TRIAL; null input
 * or a null type yields false.
 */
package com.welvitro.ready.license.action;

import com.google.common.base.Predicate;
import com.welvitro.ready.license.LicenseType;
import com.welvitro.ready.license.ModuleLicenseInfo;

import javax.annotation.Nullable;

public class TrialLicensePredicate implements Predicate<ModuleLicenseInfo>
{
    @Override
    public boolean apply(@Nullable ModuleLicenseInfo input)
    {
        if (input != null &&
                input.getType() != null &&
                input.getType().equals(LicenseType.TRIAL) )
        {
            return true;
        }
        return false;
    }
}
