/*
 * Lists three notification bars that load configuration, each with its config URL. Each constant
 * also keeps mutable update state, shared by every user of that constant.
 */
package com.opera.max.notification;

import com.opera.max.core.util.DailyTime;

public enum NotificationSource {
    FIXED_NOTIFICATION_BAR("http://config.vendor.example/MaxFixed/config.json?_u="),
    TEMP_NOTIFICATION_BAR("http://config.vendor.example/MaxTemp/config.json?_u="),
    IMMEDIATE_NOTIFICATION_BAR("http://config.vendor.example/MaxImme/config.json?_u=");

    final String lastUpdateKey;
    final String url;
    // One day in milliseconds
    long updateInterval = 86400000L;
    long lastUpdateTime = 0L;
    Runnable updateCallback = null;
    boolean updating = false;

    DailyTime pendingCache;
    DailyTime quietStart;

    NotificationSource(String url2) {
        this.url = url2;
        // Derived from the constant name, e.g. last_update_time_TEMP_NOTIFICATION_BAR.
        this.lastUpdateKey = "last_update_time_" + name();
    }
}
