/*
 * Remembers which uids have ever shown network traffic, keeping each positive result both in
 * memory and in a private preferences file so later checks skip the traffic query. The constructor
 * reloads every numeric key from that file. hasTraffic checks the cache first, then reads the
 * TrafficStats counters for the app's storage key, and records the uid once either counter is
 * positive.
 */
package com.opera.max.core.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ActiveUidTracker {
    private final ApplicationManager appManager;
    private final SharedPreferences prefs;
    private final Set<Integer> activeUids;

    public ActiveUidTracker(Context context, ApplicationManager appManager) {
        this.activeUids = new HashSet<Integer>();
        this.appManager = appManager;
        this.prefs = context.getApplicationContext().getSharedPreferences("com.opera.max.extern_data_manager2", Context.MODE_PRIVATE);

        Map<String, ?> keys = prefs.getAll();
        if (keys != null && !keys.isEmpty()) {
            for (String uidString : keys.keySet()) {
                try {
                    // Only the key matters; the stored value is never read, and keys that do not
                    // parse as integers are skipped.
                    activeUids.add(Integer.valueOf(uidString));
                } catch (NumberFormatException ignored) {
                }
            }
        }
    }

    /**
     * Synchronized so the set lookup, the insert and the preference write happen together.
     */
    public final synchronized boolean hasTraffic(int uid) {
        if (!activeUids.contains(uid)) {
            AppRecord appRecord = appManager.getApp(uid);
            assert appRecord != null;

            // False for an unknown app, one without a storage key, or when both received and sent
            // counters are zero or negative.
            if (appRecord == null || !appRecord.hasStorageKey()
                    || (TrafficStats.getUidRxBytes(appRecord.getStorageKey()) <= 0
                    && TrafficStats.getUidTxBytes(appRecord.getStorageKey()) <= 0)) {
                return false;
            } else {
                // Entries are never removed, so every later call for this uid returns true without
                // querying TrafficStats.
                activeUids.add(uid);
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(String.valueOf(uid), true);
                editor.apply();
            }
        }

        return true;
    }
}
