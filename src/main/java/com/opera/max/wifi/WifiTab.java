/*
 * Two tab identifiers with no behaviour of their own.
 */
package com.opera.max.wifi;

public enum WifiTab {
    WIFI_STATUS,
    WIFI_SHARE
}
