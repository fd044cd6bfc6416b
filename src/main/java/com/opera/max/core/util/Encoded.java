package com.opera.max.core.util;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Field annotation that selects how the field is encoded.
 */
@Documented
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)
public @interface Encoded {
    /**
     * Without an explicit mode the field uses Default; runtime retention lets reflection read it.
     */
    public EncodingMode mode() default EncodingMode.Default;
}
