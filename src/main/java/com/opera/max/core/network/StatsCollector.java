/*
 * Eagerly created singleton that keeps one counter per StatType, loaded from the
 * "ping_info_collector_info" store, and exposes report methods that add to them. Event counts and
 * running times are written with immediate set; traffic totals are not, and flushStore applies the
 * store. StartupPing reads every counter into its JSON body through appendTo. After a successful
 * send, it calls save to zero them and commit the store. The SavingOn entry is a VpnModeCounter
 * that reports the current mode instead of a count.
 */
package com.opera.max.core.network;

import com.opera.max.core.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsCollector {
    private static StatsCollector instance = new StatsCollector();
    private final List<StatCounter> counters = new ArrayList<StatCounter>();
    private long fgStartTime;
    private final PrefsStore store = new PrefsStore("ping_info_collector_info");
    private long appStartTime;

    private void initCounters()
    {
        StatType[] values = StatType.values();
        for (StatType t : values) {
            switch(t) {
            case SavingOn:
                // Each counter is added at its ordinal so that counters.get(type.ordinal()) in
                // increment finds it; this relies on values() being in ordinal order.
                counters.add(t.ordinal(), VpnModeCounter.create(t, store));
                break;
            default:
                // Other counters resume from their stored totals.
                counters.add(t.ordinal(), new StatCounter(t, store.getLong(String.valueOf(t.ordinal())), store));
                break;
            }
        }
    }

    public static StatsCollector getInstance() {
        return instance;
    }

    private StatsCollector() {
        initCounters();
    }

    private void increment(StatType type, long delta, boolean immediate) {
        counters.get(type.ordinal()).add(delta, immediate);
    }

    public final void flushStore() {
        store.apply();
    }

    // Common operations
    public final void reportSleepModeToggle() {
        increment(StatType.SleepModeTogglePv, 1, true);
    }

    public final void reportNetworkAccessToggle() {
        increment(StatType.NetworkAccessTogglePv, 1, true);
    }

    // Activity counters
    public final void reportTrafficQuery() {
        increment(StatType.TrafficQueryPv, 1, true);
    }

    public final void reportTrafficBuy() {
        increment(StatType.TrafficBuyPv, 1, true);
    }

    public final void reportSavingStat() {
        increment(StatType.SavingStatPv, 1, true);
    }

    public final void reportSavingToggle() {
        increment(StatType.SavingTogglePv, 1, true);
    }

    public final void reportUiLaunch() {
        increment(StatType.UILaunchPv, 1, true);
    }

    public final void reportVpnRequest() {
        increment(StatType.VpnReqPv, 1, true);
    }

    public final void reportVpnApproved() {
        increment(StatType.VpnApprovedPv, 1, true);
    }

    public final void reportUpgradeRequest() {
        increment(StatType.UpgradeReqPv, 1, true);
    }

    public final void reportUpgradeSuccess() {
        increment(StatType.UpgradeSucPv, 1, true);
    }

    public final void reportCrash() {
        increment(StatType.CrashPv, 1, true);
    }

    public final void reportAppLaunch() {
        increment(StatType.AppLaunchPv, 1, true);
    }

    public final void reportMasterNotiClick() {
        increment(StatType.MasterNotiClickPv, 1, true);
    }

    public final void markFgStart() {
        fgStartTime = System.currentTimeMillis();
    }

    public final void reportFgRunningTime() {
        long current = System.currentTimeMillis();
        // Unlike reportRunningTime, this leaves fgStartTime unchanged, so markFgStart must be
        // called before each foreground span.
        if (current > fgStartTime)
            increment(StatType.AppFgRunningTime, current - fgStartTime, true);
    }

    public final void markAppStart() {
        appStartTime = System.currentTimeMillis();
    }

    public final void reportRunningTime() {
        long current = System.currentTimeMillis();
        if (current > appStartTime)
            increment(StatType.AppRunningTime, current - appStartTime, true);
        // Moving the start to now makes repeated calls add only the new span; for example, a start
        // at 1000 and calls at 4000 and 6000 add 3000, then 2000.
        appStartTime = current;
    }

    // Traffic counters
    public final void addWifiTraffic(long bytes) {
        // Traffic totals are added with immediate false, unlike the event counters.
        increment(StatType.TotalWifiTraffic, bytes, false);
    }

    public final void addCellTraffic(long value) {
        increment(StatType.TotalCellTraffic, value, false);
    }

    public final void addCellSaved(long value) {
        increment(StatType.TotalCellSaved, value, false);
    }

    public final void save() {
        // VpnModeCounter ignores reset, so SavingOn keeps reporting the live mode.
        for (StatCounter c : counters) {
            c.reset();
        }

        store.commit();
    }

    public final void appendTo(JSONObject json) throws JSONException {
        for (StatCounter c : counters) {
            // Values are sent as strings; for example, AppLaunchPv goes under the key "16".
            json.put(c.getKey(), c.getValue());
        }
    }
}
