/*
 * Mutable per-slot record held by PackageQueryHelper: operator data, usage listeners, the current
 * query, the auto query flag and the pending daily refresh alarm.
 */
package com.opera.max.core.traffic_package;

import android.app.PendingIntent;

import com.opera.max.core.traffic_package.query.BasePackageQuery;
import com.opera.max.core.traffic_package.query.OperatorInfo;

import java.util.List;

final class PackageQueryState {
    final OperatorInfo queryData;
    final List<PackageUsageListener> listeners;
    /**
     * Replaced each time setupQuery runs for the slot.
     */
    BasePackageQuery query;
    boolean autoQuery;
    /**
     * Null until scheduleAutoRefresh arms an alarm for the slot.
     */
    PendingIntent refreshIntent;

    PackageQueryState(OperatorInfo queryData, List<PackageUsageListener> listeners) {
        this.queryData = queryData;
        this.listeners = listeners;
    }
}
