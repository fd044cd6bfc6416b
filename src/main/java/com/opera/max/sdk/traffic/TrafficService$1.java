package com.opera.max.sdk.traffic;

import com.opera.max.core.order.TrafficGuard;
import com.opera.max.core.order.TrafficRecord;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Binder implementation returned by onBind. Every call checks TrafficGuard.isCallerAllowed first.
 * A refused caller gets null back, or nothing happens.
 */
final class TrafficService$1 extends TrafficServiceStub {
    final TrafficService service;

    TrafficService$1(TrafficService TrafficService) {
        this.service = TrafficService;
    }

    /**
     * A refused caller gets neither an effect nor an error.
     */
    public final void clearStats(String callerId) {
        if (TrafficGuard.isCallerAllowed()) {
            this.service.backend.refresh(callerId);
        }
    }

    /**
     * Gets the statistics of all apps during a time period, keyed by uid.
     */
    public final Map<Integer, TrafficEntry> getEntryMap(String callerId, long startTime, long endTime, boolean forceRefresh) {
        Map returnMap = null;
        if (TrafficGuard.isCallerAllowed()) {
            Map map = this.service.backend.queryUsageMap(callerId, startTime, endTime, forceRefresh);

            // A null backend map stays null. Keys come from each record's uid, not from the
            // backend's own keys. If two records share a uid, only the last one iterated is kept.
            if (map != null) {
                returnMap = new HashMap(map.size());

                Iterator iterator = map.values().iterator();
                while (iterator.hasNext()) {
                    TrafficRecord usage = (TrafficRecord) iterator.next();
                    returnMap.put(usage.uid, TrafficService.toEntry(usage));
                }
            }
        }
        return returnMap;
    }

    /**
     * Gets the statistics for an application during a time period.
     */
    public final TrafficEntry getEntry(String callerId, int uid, long startTime, long endTime, boolean forceRefresh) {
        if (!TrafficGuard.isCallerAllowed()) {
            return null;
        }
        return TrafficService.toEntry(this.service.backend.queryUsage(callerId, uid, startTime, endTime, forceRefresh));
    }

    /**
     * Gets a series of statistics over a time period.
     *
     * @return The array of statistics for the specified time period.
     */
    public final TrafficEntry[] getEntries(String callerId, int uid, long totalStartTime, long totalEndTime, long unitTime, boolean forceRefresh) {
        TrafficEntry[] returnEntries = null;
        if (TrafficGuard.isCallerAllowed()) {
            TrafficRecord[] usages = this.service.backend.queryUsageSeries(callerId, uid, totalStartTime, totalEndTime, unitTime, forceRefresh);

            // The output keeps the input's length and order. A null record becomes a null slot.
            if (usages != null) {
                returnEntries = new TrafficEntry[usages.length];
                for (int i = 0; i < usages.length; i++) {
                    returnEntries[i] = TrafficService.toEntry(usages[i]);
                }
            }
        }
        return returnEntries;
    }
}
