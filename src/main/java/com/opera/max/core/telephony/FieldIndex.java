/*
 * Runtime-visible field annotation carrying the integer key under which AnnotatedFieldCache stores
 * that field.
 */
package com.opera.max.core.telephony;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@interface FieldIndex {
	int index();
}
