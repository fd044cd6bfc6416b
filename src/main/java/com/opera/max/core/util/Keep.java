package com.opera.max.core.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks classes, fields and methods that must be kept in the final binary
 * even though they look unused.
 */
@Retention(RetentionPolicy.CLASS)
public @interface Keep {
}
