/*
 * Four security kinds chosen by WifiUtil.securityOf; isOpen is true only for NOPWD.
 */
package com.opera.max.wifi;

public enum SecurityType {
    NOPWD,
    WEP,
    PSK,
    EAP;

    public final boolean isOpen() {
        return this == NOPWD;
    }
}
