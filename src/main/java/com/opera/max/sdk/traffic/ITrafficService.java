/*
 * Binder interface for clearing a caller's traffic statistics and reading per-uid received and
 * sent byte counts over a time range, as a map, a single entry or a series.
 */
package com.opera.max.sdk.traffic;

import android.os.IInterface;

import java.util.Map;

public interface ITrafficService extends IInterface {

    void clearStats(String packageName);
    Map getEntryMap(String packageName, long startTime, long endTime, boolean forceRefresh);
    TrafficEntry getEntry(String packageName, int uid, long startTime, long endTime, boolean forceRefresh);
    TrafficEntry[] getEntries(String packageName, int uid, long startTime, long endTime, long interval, boolean forceRefresh);
}
