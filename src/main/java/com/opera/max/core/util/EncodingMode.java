/*
 * Modes that the FieldEncoding annotation can select for a field.
 */
package com.opera.max.core.util;

public enum EncodingMode {
    Default,
    ByteArrayToString,
    Exclude
}
