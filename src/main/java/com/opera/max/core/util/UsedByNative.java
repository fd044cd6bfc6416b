package com.opera.max.core.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks classes, fields and methods that are called from native code
 * and therefore may look unused on the Java side.
 */
@Retention(RetentionPolicy.CLASS)
public @interface UsedByNative {
}
