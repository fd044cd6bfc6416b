/*
 * Marks a Method field with an integer index, kept at runtime so reflection can read it and pair
 * it with an injector.
 */
package com.opera.max.core.sim;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)
@interface MethodIndex {
    int index();
}
