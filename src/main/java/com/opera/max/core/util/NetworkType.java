/*
 * Network kinds tracked; saved stats store them by ordinal, so declaration order matters.
 */
package com.opera.max.core.util;

public enum NetworkType {
    CELLULAR, 
    NO_NETWORK, 
    WIFI;

}
