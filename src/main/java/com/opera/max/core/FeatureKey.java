/*
 * Selects which cached flag FeatureConfig.isFeatureEnabled returns; SHOW_WIFI_TRAFFIC is handled
 * by its default branch.
 */
package com.opera.max.core;

public enum FeatureKey {
    SHOW_WIFI_TRAFFIC,
    VPN_DIRECT_MODE,
    TURBO_SERVICE_AVAILABLE,
    PERIODIC_GEOIP_CHECK_ENABLED,
    FIRST_RUN_EXPERIENCE_SHOWN,
    SHOW_NO_SAVING_APP,
    SHOW_ALL_USAGE,
    SHOW_SCREENLOCK_USAGE
}
