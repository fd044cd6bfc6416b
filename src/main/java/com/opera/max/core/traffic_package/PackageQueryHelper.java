/*
 * Keeps one query state per SIM slot, decides for each slot whether package usage is queried by
 * SMS or by CT, and passes every query result on to that slot's listeners. A lazy singleton builds
 * the states in its constructor and the queries in initQueries, and a SIM report event rebuilds
 * all queries. When a result reports that the API order is not supported, setupQuery runs again
 * for that slot and auto query is switched off. scheduleAutoRefresh arms a daily alarm whose
 * receiver calls refreshAll, which asks each slot's query to check its daily reset.
 */
package com.opera.max.core.traffic_package;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.sim.SimManager;
import com.opera.max.core.sim.SimReportStub;
import com.opera.max.core.traffic_package.query.BasePackageQuery;
import com.opera.max.core.traffic_package.query.OperatorInfo;
import com.opera.max.core.traffic_package.query.PackageItemListener;
import com.opera.max.core.traffic_package.query.QueryResultListener;
import com.opera.max.core.traffic_package.query.RefreshReason;
import com.opera.max.core.util.Carrier;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.vpn.OnlineConfigManager;
import com.opera.max.core.web.TrafficHolder;
import com.opera.max.core.web.UidPolicy;
import com.opera.max.core.web.WebUsageManager;

import java.util.LinkedList;
import java.util.List;

public class PackageQueryHelper implements PackageItemListener {
    private static PackageQueryHelper instance = null;
    /**
     * Filled in the constructor in getSlotIds order, but every other method indexes it directly by
     * slot id, so slot ids must be valid indexes from 0 to count minus 1.
     */
    private final PackageQueryState[] queryStates;

    /**
     * Lazy singleton. Queries for every slot are set up inside the lock, right after the instance
     * is assigned: the SMS queries built there read it on the same thread, while other threads
     * wait for the lock until every slot is set up.
     */
    public static synchronized PackageQueryHelper getInstance() {
        if (instance == null) {
            instance = new PackageQueryHelper();
            instance.initQueries();
        }
        return instance;
    }

    public final OperatorInfo getQueryData(int slot) {
        return queryStates[slot].queryData;
    }
    public final void refreshAll() {
        // Only asks each query to check its daily reset; this is what the daily alarm receiver
        // runs.
        int[] slotIds = SimManager.getInstance().getSlotIds();
        for (int slotId : slotIds) {
            queryStates[slotId].query.checkDailyReset();
        }
    }
    public final void scheduleAutoRefresh() {
        int[] slotIds = SimManager.getInstance().getSlotIds();
        for (int slotId : slotIds) {
            Context context = ApplicationEnvironment.getAppContext();
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
            // Any alarm armed earlier for this slot is cancelled and its PendingIntent released
            // before the new one is set.
            if (queryStates[slotId].refreshIntent != null) {
                alarmManager.cancel(queryStates[slotId].refreshIntent);
                queryStates[slotId].refreshIntent.cancel();
                queryStates[slotId].refreshIntent = null;
            }

            Intent alarmIntent = new Intent(context, TrafficAutoRefresher.class);
            // Each slot uses request code 0 and an identical intent, so with FLAG_UPDATE_CURRENT
            // the system can return the same PendingIntent for every slot.
            queryStates[slotId].refreshIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            long now = TimeSpan.currentTimeMillis();
            // The first fire is one day after startOfDay(now), then every INTERVAL_DAY. For
            // example, if startOfDay(now) is day D at 00:00, the alarm first fires at D+1 at
            // 00:00.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, TimeSpan.addDays(TimeSpan.startOfDay(now), 1), AlarmManager.INTERVAL_DAY, queryStates[slotId].refreshIntent);
            // The refresh also runs at once only when now equals startOfDay(now) to the
            // millisecond.
            if (now == TimeSpan.startOfDay(now)) { //Refresh now
                queryStates[slotId].query.checkDailyReset();
            }
        }
    }

    public final void addListener(int slot, PackageUsageListener listener) {
        List<PackageUsageListener> listeners = queryStates[slot].listeners;
        // Adding a listener that is already present has no effect.
        if (listeners != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void removeListener(int slot, PackageUsageListener listener) {
        List<PackageUsageListener> listeners = queryStates[slot].listeners;
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public final void setQueryCallback(int slot, QueryResultListener callback) {
        queryStates[slot].query.setResultCallback(callback);
    }

    public final void setAutoQuery(int slot, boolean autoQuery) {
        // The call is ignored while the query is running. Otherwise the flag is stored and the
        // query is asked for an update, including when onItemUpdated turns auto query off.
        if (!queryStates[slot].query.isRunning()) {
            queryStates[slot].autoQuery = autoQuery;
            queryStates[slot].query.requestUpdate();
        }
    }

    // Private implementation

    private PackageQueryHelper() {
        int[] slotIds = SimManager.getInstance().getSlotIds();

        int slotCount = slotIds.length;
        this.queryStates = new PackageQueryState[slotCount];
        for (int i = 0; i < slotCount; i++) {
            // Each state gets an empty listener list here, and no query yet; initQueries creates
            // the queries after the instance is assigned.
            queryStates[i] = new PackageQueryState(new OperatorInfo(slotIds[i]), new LinkedList<PackageUsageListener>());
        }
        // Registers this instance with the EventBus, which is how SIM report events reach
        // onEventMainThread.
        EventBus.register(this);
    }

    private void initQueries() {
        int[] slotIds = SimManager.getInstance().getSlotIds();
        for (int slotId : slotIds) {
            setupQuery(slotId);
        }
    }

    private void setupQuery(int slot) {
        PackageQueryType type;
        // SMS is chosen when the online profile is disabled or the slot's carrier is not CT.
        // Otherwise the slot's query, or a CT query created when none exists, decides through
        // isApiOrderNotSupported.
        if (OnlineConfigManager.getInstance().getProfile().isDisabled() || DeviceInfo.getCarrier(slot) != Carrier.CT) { // Disable all requests to server
            type = PackageQueryType.SMS;
        } else {
            if (queryStates[slot].query == null) {
                queryStates[slot].query = BasePackageQuery.create(slot, PackageQueryType.CT);
            }

            if (!queryStates[slot].query.isApiOrderNotSupported()) {
                type = PackageQueryType.CT;
            } else {
                type = PackageQueryType.SMS;
            }
        }

        // Disable the old query if exist
        if (queryStates[slot].query != null) {
            // Clearing the listener stops the discarded query from calling onItemUpdated.
            queryStates[slot].query.setListener(null);
            queryStates[slot].query = null;
        }

        // Create query
        queryStates[slot].query = BasePackageQuery.create(slot, type);
        // Announce the new query
        EventBus.post(new TrafficHolder(queryStates[slot].query));
        queryStates[slot].query.refresh();
        queryStates[slot].query.checkDailyReset();
        // Register for the coming query result
        queryStates[slot].query.setListener(this);
        // The query goes to the settings only when the slot is ready and active.
        if (SimManager.getInstance().isSlotReady(slot) && slot == SimManager.getInstance().getActiveSlot()) {
            // Only a ready slot that is also the active slot gets its query attached to the web
            // usage settings.
            WebUsageManager.getDefaultInstance().getSettings().setListener(queryStates[slot].query);
        }
    }

    /**
     * Rebuilds every slot's query, then posts the active slot's usage with the INITIALIZE reason.
     * Unlike setupQuery, it attaches the active query to the settings without checking that the
     * slot is ready.
     */
    public void onEventMainThread(SimReportStub event) {
        initQueries();
        int slot = SimManager.getInstance().getActiveSlot();
        BasePackageQuery query = queryStates[slot].query;
        EventBus.post(new UidPolicy(slot, query.getUsage(), query.isSynced(), RefreshReason.INITIALIZE));
        WebUsageManager.getDefaultInstance().getSettings().setListener(query);
    }

    public final BasePackageQuery getCurrentQuery() {
        int slot = SimManager.getInstance().getActiveSlot();
        return queryStates[slot].query;
    }

    public final BasePackageQuery getQuery(int slot) {
        return queryStates[slot].query;
    }

    @Override
    public final void onItemUpdated(int slotId, PackageUsage usage, PackageQueryResponse response, RefreshReason reason) {
        // setupQuery then checks the slot's current query again; if that query still reports the
        // API order as unsupported, it is replaced by an SMS query.
        boolean isapiunsupported = response.isApiOrderNotSupported();
        if (isapiunsupported) {
            setupQuery(slotId);
        }

        List<PackageUsageListener> listeners = queryStates[slotId].listeners;
        // Listeners still get the usage and response of the query that produced this result, even
        // if setupQuery has just replaced it.
        for (PackageUsageListener listener: listeners) {
            listener.onPackageUsageUpdated(slotId, usage, response, reason);
        }
        if (isapiunsupported) {
            // Auto query is switched off only after the listeners have been notified, and only if
            // it was on.
            if (queryStates[slotId].autoQuery) {
                setAutoQuery(slotId, false);
            }
        }
    }

    // Inner classes

    public static class TrafficAutoRefresher extends BroadcastReceiver {
        /**
         * Receiver for the daily alarm armed by scheduleAutoRefresh. It creates the singleton when
         * needed, then refreshes all slots.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            getInstance().refreshAll();
        }
    }
}
