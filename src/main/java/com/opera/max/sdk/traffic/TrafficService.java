/*
 * Android service that serves traffic statistics over Binder by wrapping a backend TrafficMonitor.
 * onCreate runs application-wide initialisation and then fetches the backend from the service
 * registry, and onDestroy closes it. Each bind returns a TrafficBinder that holds the service and
 * reads its backend field on every call. Every binder method first asks TrafficGuard whether the
 * caller is allowed and returns null, or does nothing, when it is not. Backend TrafficRecord
 * results are converted to parcelable TrafficEntry objects through toEntry before they go back to
 * the client.
 */
package com.opera.max.sdk.traffic;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.opera.max.BoostApplication;
import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.order.ServiceRegistry;
import com.opera.max.core.order.TrafficGuard;
import com.opera.max.core.order.TrafficMonitor;
import com.opera.max.core.order.TrafficRecord;
import com.opera.max.core.web.ApplicationManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class TrafficService extends Service {
    /**
     * Set in onCreate and closed in onDestroy; the binder methods dereference it directly, so it
     * must be non-null before any transaction arrives.
     */
    TrafficMonitor backend;

    /**
     * Returns null for a null record, so callers can pass a backend result straight through and
     * the null reaches the client unchanged.
     */
    static TrafficEntry toEntry(TrafficRecord record) {
        TrafficEntry entry = null;
        if (record != null) {
            entry = new TrafficEntry();
            entry.uid = record.uid;
            entry.rxBytes = record.rxBytes;
            entry.txBytes = record.txBytes;
            entry.timestamp = record.totalBytes;
        }
        return entry;
    }

    /**
     * Each bind gets a fresh binder, but every binder refers back to this one service instance and
     * therefore to its single backend.
     */
    public IBinder onBind(Intent intent) {
        return new TrafficBinder(this);
    }

    /**
     * Android calls onCreate before onBind, so the backend lookup here always finishes before any
     * client can hold a binder. The lookup is done last, after the application services, the
     * application manager and the allowed-uid list are set up.
     */
    public void onCreate() {
        super.onCreate();
        BoostApplication.getInstance().initServices();
        ApplicationManager.getInstance();
        TrafficGuard.initAllowedUids();
        ApplicationEnvironment.getAppContext();
        backend = (TrafficMonitor) ServiceRegistry.getInstance().getService("traffic");
    }

    public void onDestroy() {
        this.backend.close();
        super.onDestroy();
    }

    static final class TrafficBinder extends TrafficServiceStub {
        final TrafficService service;

        TrafficBinder(TrafficService TrafficService) {
            this.service = TrafficService;
        }

        /**
         * A caller that is not allowed gets no error and no effect; the call simply returns.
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
            // Returns null when the caller is not allowed or the backend returns null. Otherwise
            // the backend map's keys are ignored and the result is re-keyed by each record's uid.
            // For example, three records with uids 10, 11 and 10 produce two keys, and the later
            // record for uid 10 wins.
            Map returnMap = null;
            if (TrafficGuard.isCallerAllowed()) {
                Map map = this.service.backend.queryUsageMap(callerId, startTime, endTime, forceRefresh);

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
            // A denied caller and a missing backend record both reach the client as null, so the
            // client cannot tell them apart.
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
            // The result has one element per backend record, in the same order; a null record
            // becomes a null element, and a null series stays null.
            TrafficEntry[] returnEntries = null;
            if (TrafficGuard.isCallerAllowed()) {
                TrafficRecord[] usages = this.service.backend.queryUsageSeries(callerId, uid, totalStartTime, totalEndTime, unitTime, forceRefresh);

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
}
