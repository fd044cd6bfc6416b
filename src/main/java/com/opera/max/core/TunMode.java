/*
 * Three modes, each holding a fixed lowercase label string.
 */
package com.opera.max.core;

public enum TunMode {
    VPN("vpn"),
    TUNMAN("tunman"),
    AUTO("auto");
    private final String label;

    TunMode(final String label) {
        this.label = label;
    }
}
