/*
 * Three plain choice constants, UPDATE, IGNORE and NOTNOW, without fields.
 */
package com.opera.max.core.util;

public enum UpdateChoice {
    UPDATE,
    IGNORE,
    NOTNOW,;


}
