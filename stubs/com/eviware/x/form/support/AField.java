// Stand-in for the SoapUI host's form field annotation: only the members the license module uses.
package com.eviware.x.form.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.FIELD )
public @interface AField
{
	String name();

	String description();

	AFieldType type() default AFieldType.STRING;

	String[] values() default {};

	String url() default "";

	enum AFieldType
	{
		STRING, FILE, LABEL, LABEL_LINK, RADIOGROUP
	}
}
