/*
 * Timeline app item for usage that belongs to no known app, tagged with the reserved id -3 and
 * pinned to one instant.
 */
package com.opera.max.ui.v5.timeline;

import com.opera.max.core.web.DataUsage;

public final class TimelineItemUnknownApp extends TimelineItemApp2 {

    private static final int UNKNOWN_APP_ID = -3;

    public TimelineItemUnknownApp(boolean standalone, long timestamp, DataUsage usage, boolean vpnActive, boolean roamingAbroad) {
        // The single timestamp serves as both start and end, so the item starts with a zero-length
        // range.
        super(standalone, timestamp, timestamp, UNKNOWN_APP_ID, usage, vpnActive, roamingAbroad);
    }

    public static boolean isUnknownAppId(int appId) {
        return appId == UNKNOWN_APP_ID;
    }

}
