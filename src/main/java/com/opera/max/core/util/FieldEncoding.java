/*
 * Defines a field annotation that carries an EncodingMode, Default when omitted, and is kept at
 * runtime so reflection can read it.
 */
package com.opera.max.core.util;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
@Documented
public @interface FieldEncoding {
    EncodingMode value() default EncodingMode.Default;
}
