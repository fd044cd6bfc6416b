/*
 * Holds the inputs gathered for one notification in final fields: its source and type, an app
 * record, a traffic bucket, a policy, three data-usage values and three floats.
 */
package com.opera.max.notification;

import com.opera.max.core.web.AppRecord;
import com.opera.max.core.web.DataUsage;
import com.opera.max.core.web.TrafficBucket;
import com.opera.max.core.web.UidPolicy;

import java.util.ArrayList;
import java.util.List;

public final class NotificationSnapshot {
    public final TrafficBucket item;
    public final NotificationType type;
    public final DataUsage rangeA;
    public final DataUsage rangeB;
    public final DataUsage rangeC;
    public final NotificationSource source;
    public final AppRecord config;
    public final float ratio;
    public final UidPolicy listener;
    public final float maxRatio;
    public final float minRatio;
    /**
     * Starts empty with room for three buckets; the constructor never fills it.
     */
    public final List<TrafficBucket> resultList = new ArrayList<>(3);

    NotificationSnapshot(NotificationSource source2, NotificationType type2, AppRecord usage, TrafficBucket today, float f, DataUsage usageSince, DataUsage usageWhenOpen, DataUsage usageWhenCheck, UidPolicy policy, float f2, float f3) {
        this.source = source2;
        this.type = type2;
        this.config = usage;
        this.item = today;
        this.ratio = f;
        // Each DataUsage argument goes through a DataUsage constructor instead of being stored
        // directly. Note the mapping: f2 becomes minRatio and f3 becomes maxRatio.
        this.rangeA = new DataUsage(usageSince);
        this.rangeB = new DataUsage(usageWhenOpen);
        this.rangeC = new DataUsage(usageWhenCheck);
        this.listener = policy;
        this.minRatio = f2;
        this.maxRatio = f3;
    }
}
