/*
 * Coarse network classes assigned by NetworkSnapshot. NETWORK_UNKNOW covers unconnected,
 * unavailable or unrecognised networks.
 */
package com.opera.max.core.web;

public enum NetworkType {
    NETWORK_UNKNOW,
    NETWORK_2G,
    NETWORK_3G,
    NETWORK_4G,
    NETWORK_WIFI
}
