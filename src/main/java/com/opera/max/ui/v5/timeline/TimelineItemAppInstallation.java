/*
 * Marks a single instant on the timeline where an app was installed; start and end are the same
 * timestamp.
 */
package com.opera.max.ui.v5.timeline;

public final class TimelineItemAppInstallation extends TimelineItem {

    private final int appId;

    public static TimelineItemAppInstallation create(long timestamp) {
        return new TimelineItemAppInstallation(timestamp);
    }

    private TimelineItemAppInstallation(long timestamp) {
        super(TimelineItemType.APP_INSTALLATION, timestamp, timestamp);
        // The only constructor fixes appId at -3, so isInstallation always returns true.
        appId = -3;
    }

    public final boolean isInstallation() {
        return appId == -3;
    }

}
