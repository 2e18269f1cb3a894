// Stand-in for the SoapUI host's form annotation: only the members the license module uses.
package com.eviware.x.form.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.TYPE )
public @interface AForm
{
	String name();

	String description();

	String icon() default "";
}
