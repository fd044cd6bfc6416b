/*
 * Two plain display constants, RATIO and VALUE, with no attached data.
 */
package com.opera.max.core.util;

public enum DisplayMode {
    RATIO,
    VALUE;
}
