/*
 * Three network connection states, with one predicate per constant so callers can test a state
 * without comparing enum values.
 */
package com.opera.max.ui.v5.timeline;

public enum ConnectionState {
    NO_CONNECTION,
    CONNECTED_TO_WIFI,
    CONNECTED_TO_OTHER;

    public final boolean isNoConnection() {
        return this == NO_CONNECTION;
    }

    public final boolean isConnectedToWifi() {
        return this == CONNECTED_TO_WIFI;
    }

    public final boolean isConnectedToOther() {
        return this == CONNECTED_TO_OTHER;
    }
}
