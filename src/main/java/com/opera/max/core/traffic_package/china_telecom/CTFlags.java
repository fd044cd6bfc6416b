package com.opera.max.core.traffic_package.china_telecom;

/**
 * all the flags used by CT package related code
 */
public final class CTFlags {
    public static boolean enabled = false;
}
