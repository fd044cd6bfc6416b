/*
 * Two plain trigger constants, MANUALLy and AUTO, carrying no data.
 */
package com.opera.max.core.util;

public enum TriggerMode {
    MANUALLy,
    AUTO;

}
