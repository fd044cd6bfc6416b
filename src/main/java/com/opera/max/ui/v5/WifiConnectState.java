/*
 * Five connection states, from SCANNING through CONNECTED, plus NONE.
 */
package com.opera.max.ui.v5;

public enum WifiConnectState {
    SCANNING,
    QUERYING,
    CONNECTING,
    CONNECTED,
    NONE
}
