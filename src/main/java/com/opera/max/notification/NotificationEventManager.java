/*
 * Keeps one group of notification rules for each NotificationSource and decides when each group is
 * asked to show something. The constructor starts a background thread that loads each source's
 * cached config from preferences, falls back to a bundled asset when a source ended up with no
 * rules, and reads the app cost table; it then sets the initialized flag and posts remote config
 * scheduling and a first refresh to the main thread. Event-bus messages and the setting, VPN,
 * network and package listeners all lead to refreshNotifications, which walks a source's
 * priority-sorted rules until one of them reports that it notified. One usage tracker per
 * StatsType supplies the figures that rules read back through the getters, and refreshes are
 * ignored until loading has finished.
 */
package com.opera.max.notification;

import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.SettingKey;
import com.opera.max.core.SettingListener;
import com.opera.max.core.AppSettings;
import com.opera.max.core.interop.ChangeListener;
import com.opera.max.core.sim.SimReportStub;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.query.BasePackageQuery;
import com.opera.max.core.util.CsvReader;
import com.opera.max.core.util.DailyTime;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.FileUtils;
import com.opera.max.core.util.HttpMethod;
import com.opera.max.core.util.HttpRequestTask;
import com.opera.max.core.util.IoUtils;
import com.opera.max.core.util.PrefsStore;
import com.opera.max.core.web.AbstractUsageTracker;
import com.opera.max.core.web.AppRecord;
import com.opera.max.core.web.ApplicationManager;
import com.opera.max.core.web.BlockedAppsManager;
import com.opera.max.core.web.DataUsage;
import com.opera.max.core.web.DirectModeController;
import com.opera.max.core.web.DoneCallback;
import com.opera.max.core.web.EnabledChangedEvent;
import com.opera.max.core.web.FilteredUsageCollector;
import com.opera.max.core.web.Ipv6Checks;
import com.opera.max.core.web.KeyValue;
import com.opera.max.core.web.MainThreadDispatcher;
import com.opera.max.core.web.NetworkChangeListener;
import com.opera.max.core.web.NetworkMonitor;
import com.opera.max.core.web.NetworkType2;
import com.opera.max.core.web.ScreenEvent;
import com.opera.max.core.web.TrafficBucket;
import com.opera.max.core.web.TrafficRule;
import com.opera.max.core.web.TriggerCallback;
import com.opera.max.core.web.UidPolicy;
import com.opera.max.core.web.UidTrafficTracker;
import com.opera.max.core.web.UpdateCallback;
import com.opera.max.core.web.VpnStateManager;
import com.opera.max.core.web.WebUsageManager;
import com.drarino.max.sdk.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationEventManager {
    private final static String TAG = NotificationEventManager.class.getSimpleName();
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built manager.
     */
    private static volatile NotificationEventManager instance;

    final Handler handler;
    /**
     * Keyed by NotificationSource ordinal. The constructor creates each list once and never
     * replaces it; loadConfig only clears and refills it. That lets each list serve as the lock
     * for its own reads and writes.
     */
    final SparseArray<List<NotificationRule2>> eventsByType;

    /**
     * Set by the loader thread. refreshNotifications and scheduleUpdate return early while it is
     * false.
     */
    boolean initialized;
    /**
     * Maps a package name to a pair whose first value is the cost column divided by 100 and whose
     * second is the next column, as filled by loadCostApps. The field is volatile because the
     * loader thread writes it and the main thread reads it.
     */
    volatile Map<String, Pair<Float, Float>> appCosts;

    private final AppSettings settingsManager;
    private final VpnStateManager vpnStateManager;
    private final DirectModeController networkMonitor;

    /**
     * networkType, usingWifi, networkInfo and packageQuery are snapshots taken at the start of
     * each refreshNotifications run, and rules read them through the getters.
     */
    private NetworkType2 networkType;
    private boolean usingWifi;
    private NetworkInfo networkInfo;
    private BasePackageQuery packageQuery;
    /**
     * Holds the most recent allowed UidPolicy event, exposed through getLastStatusEvent.
     */
    private UidPolicy lastStatusEvent = null;
    /**
     * Set from package add or replace events and consumed once by takePendingApp, which resets it
     * to an empty string.
     */
    String pendingPackage;
    /**
     * Holds one tracker per StatsType. An entry becomes null after its tracker has been reset.
     */
    private final Map<StatsType, AbstractUsageTracker> statsLoaders;

    private NotificationEventManager() {
        handler = new Handler(Looper.getMainLooper());
        eventsByType = new SparseArray<List<NotificationRule2>>(3);
        statsLoaders = new HashMap<StatsType, AbstractUsageTracker>(10);

        eventsByType.clear();
        // Every source gets an empty list up front, so get(ordinal) never returns null and the
        // list can be synchronized on.
        for (NotificationSource source : NotificationSource.values()) {
            eventsByType.append(source.ordinal(), new ArrayList<NotificationRule2>());
        }

        settingsManager = AppSettings.getInstance(ApplicationEnvironment.getAppContext());
        vpnStateManager = VpnStateManager.getInstance();
        networkMonitor = new DirectModeController(ApplicationEnvironment.getAppContext());

        if (!initialized) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PrefsStore prefs = new PrefsStore("NotificationEventManager");
                    for (NotificationSource source : NotificationSource.values()) {
                        // An empty default makes JSONObject throw, and loadConfig swallows that.
                        // The source keeps no rules and is then covered by the default config loop
                        // below.
                        String config = prefs.getString(source.name(), "");
                        loadConfig(source, config);

                        source.lastUpdateTime = prefs.getLong(source.lastUpdateKey);
                    }

                    // This loop only changes sources whose cached config yielded no rules, because
                    // loadDefaultConfig returns early for a non-empty list.
                    for (final NotificationSource source : NotificationSource.values()) {
                        loadDefaultConfig(source);
                    }

                    loadCostApps();

                    // Set before the post below, so that scheduleUpdate and refreshNotifications
                    // in that runnable do not bail out.
                    initialized = true;

                    // The handler runs on the main looper, so scheduling and the first refresh run
                    // on the same thread as the event handlers.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (NotificationSource source : NotificationSource.values()) {
                                scheduleUpdate(source);
                            }

                            List<NotificationSource> delayScheduledSources = new ArrayList<NotificationSource>(2);
                            delayScheduledSources.add(NotificationSource.FIXED_NOTIFICATION_BAR);

                            // At startup only the fixed bar is refreshed.
                            refreshNotifications(true, false, false);
                        }
                    });
                }
            }).start();
        }

        // Listeners are registered right away on the calling thread, before loading finishes.
        // Events that arrive earlier are dropped by the initialized check in refreshNotifications.
        register();
    }

    public static NotificationEventManager getInstance() {
        if (instance == null) {
            synchronized (NotificationEventManager.class) {
                if (instance == null) {
                    instance = new NotificationEventManager();
                }
            }
        }
        return instance;
    }

    /**
     * Drops every pending handler post, including the update timers, and clears each source's
     * callback so a later scheduleUpdate would post again. It then resets the trackers, undoes
     * what register added, and clears the singleton so the next getInstance builds a new manager.
     */
    public final void destroy() {
        handler.removeCallbacksAndMessages(null);
        for (NotificationSource source : NotificationSource.values()) {
            source.updateCallback = null;
        }
        for (StatsType type : StatsType.values()) {
            if (statsLoaders.get(type) != null) {
                statsLoaders.get(type).reset();
                statsLoaders.put(type, null);
            }
        }
        NetworkMonitor.getInstance().removeListener(networkListener);
        EventBus.unregister(this);
        settingsManager.removeListener(settingsListener);
        vpnStateManager.removeListener(wifiListener);
        networkMonitor.stop();
        instance = null;
        ApplicationManager.getInstance().removePackageObserver(appChangeListener);
    }

    /**
     * This is the counterpart of destroy: it attaches the listeners and starts one tracker for
     * each StatsType.
     */
    private void register() {
        settingsManager.addListener(settingsListener);
        NetworkMonitor.getInstance().addListener(networkListener);
        vpnStateManager.addListener(wifiListener);
        networkMonitor.start(mobileListener);
        EventBus.register(this);
        ApplicationManager.getInstance().addPackageObserver(appChangeListener);

        for (StatsType type : StatsType.values()) {
            loadStats(type);
        }
    }

    /*
    * public interface for other components
    * */
    public void onEventMainThread(UidPolicy event) {
        // Only allowed policies are remembered, and only they trigger a refresh of all three bars.
        if (event.isAllowed()) {
            lastStatusEvent = event;
            refreshNotifications(true, true, true);
        }
    }

    public void onEventMainThread(ScreenEvent event) {
        refreshNotifications(true, false, false);
    }

    public void onEventMainThread(EnabledChangedEvent event) {
        refreshNotifications(true, false, true);
    }

    public void onEventMainThread(KeyValue event) {
        // equals is called on event.value, so value must be non-null. The key carries the package
        // name.
        if (event.value.equals(Intent.ACTION_PACKAGE_ADDED) || event.value.equals(Intent.ACTION_PACKAGE_REPLACED)) {
            if (!TextUtils.isEmpty(event.key)) {
                setPendingPackage(event.key);
            }
        }
    }

    /**
     * For the temporary bar, finds the rule whose event id matches event.type and resets its
     * barrier and that of every rule after it in priority order. Example: with rules A, B, C and B
     * matching, B and C are reset and A is not. If nothing matches, no rule is reset.
     */
    public void onEventMainThread(NotificationRule event) {
        if (event.source == NotificationSource.TEMP_NOTIFICATION_BAR) {
            List<NotificationRule2> rules = eventsByType.get(event.source.ordinal());
            synchronized (rules) {
                boolean startResetting = false;
                for (NotificationRule2 rule : rules) {
                    if (rule.getEventId() == event.type) {
                        startResetting = true;
                    }

                    if (startResetting) {
                        rule.resetBarrier();
                    }
                }
            }

            refreshNotifications(false, true, false);
        }
    }

    public void onEventMainThread(NotificationSwitches configs) {
        refreshNotifications(configs.fixedEnabled, configs.tempEnabled, configs.immediateEnabled);
    }

    /**
     * Forces the first rule with the SIM change id to notify on the next check, then refreshes
     * only the immediate bar.
     */
    public void onEventMainThread(SimReportStub simReportStub) {
        NotificationSource source = NotificationSource.IMMEDIATE_NOTIFICATION_BAR;
        NotificationType type = NotificationType.IMMEDIATE_NOTIFICATION_SIM_CHANGE;
        List<NotificationRule2> rules = eventsByType.get(source.ordinal());
        synchronized (rules) {
            for (NotificationRule2 rule : rules) {
                if (rule.getEventId() == type) {
                    rule.forceNotify();
                    break;
                }
            }
        }
        refreshNotifications(false, false, true);
    }

    /*
    * System events
    * */
    private final SettingListener settingsListener = new SettingListener() {
        @Override
        public final void onSettingChanged(SettingKey key, boolean valueChanged) {
            // Any other setting key causes no refresh.
            switch (key) {
                case VPN_DIRECT_MODE:
                case PERIODIC_GEOIP_CHECK_ENABLED:
                    refreshNotifications(true, false, true);
                    break;
                case TURBO_SERVICE_AVAILABLE:
                case SHOW_WIFI_TRAFFIC:
                    refreshNotifications(true, false, false);
                    break;
            }
        }
    };

    private final TriggerCallback wifiListener = new TriggerCallback() {
        @Override
        public final void onTrigger() {
            refreshNotifications(true, false, true);
        }
    };

    private final UpdateCallback mobileListener = new UpdateCallback() {
        @Override
        public final void onUpdate() {
            refreshNotifications(true, false, false);
        }
    };

    private final NetworkChangeListener networkListener = new NetworkChangeListener() {
        @Override
        public final void onNetworkChanged(NetworkInfo info) {
            refreshNotifications(true, false, false);
        }
    };

    /**
     * Retries the stored package when the app list changes. A package whose install event came
     * before ApplicationManager knew the app still gets its immediate refresh once the app
     * appears.
     */
    private final ChangeListener appChangeListener = new ChangeListener() {
        @Override
        public void onChanged() {
            setPendingPackage(pendingPackage);
        }
    };


    /**
     * Takes fresh network and package snapshots, then checks each requested source in the order
     * fixed, temporary, immediate. A source inside its quiet window is skipped.
     */
    final void refreshNotifications(boolean fixed, boolean temp, boolean immediate) {
        if (!initialized) {
            return;
        }

        usingWifi = Ipv6Checks.isEnabled(ApplicationEnvironment.getAppContext());
        ApplicationEnvironment.getAppContext();
        networkType = BlockedAppsManager.getCurrentNetworkType();
        packageQuery = PackageQueryHelper.getInstance().getCurrentQuery();
        networkInfo = NetworkMonitor.getInstance().getActiveNetworkInfo();

        List<NotificationSource> sources = new ArrayList<NotificationSource>(3);
        if (fixed) {
            sources.add(NotificationSource.FIXED_NOTIFICATION_BAR);
        }
        if (temp) {
            sources.add(NotificationSource.TEMP_NOTIFICATION_BAR);
        }
        if (immediate) {
            sources.add(NotificationSource.IMMEDIATE_NOTIFICATION_BAR);
        }

        for (NotificationSource source : sources) {
            // updating is true only when the loaded config had a quiet_time that split into
            // exactly two parts.
            if (source.updating) {
                DailyTime start = source.quietStart;
                DailyTime end = source.pendingCache;
                long now = System.currentTimeMillis();
                // Both ends are turned into today's instants. Example: a window from 22:00 to
                // 07:00 has s > e. At 23:00, s <= now < e + 24h, so the source is quiet. At 06:00,
                // s - 24h <= now < e, so it is quiet too. At 12:00 neither test holds.
                long s = toMillis(start);
                long e = toMillis(end);
                // a quiet window whose start is after its end spans midnight
                boolean inQuiet = (s > e ?
                        (s - 86400000L <= now && now < e) || (s <= now && now < 86400000L + e) :
                        (s <= now && now < e));
                if (inQuiet)
                    continue;
            }

            List<NotificationRule2> rules = eventsByType.get(source.ordinal());
            synchronized (rules) {
                // The rules are sorted by ascending priority value, and the first one returning
                // true stops the loop. At most one rule per source acts in each refresh.
                for (NotificationRule2 rule : rules) {
                    if (rule.shouldNotify()) {
                        break;
                    }
                }
            }
        }
    }

    final UidPolicy getLastStatusEvent() {
        return lastStatusEvent;
    }

    /*
     * config loading
     * */
    final void loadConfig(final NotificationSource source, String text) {
        List<NotificationRule2> rules = eventsByType.get(source.ordinal());
        synchronized (rules) {
            List<NotificationRule2> newRules = new ArrayList<NotificationRule2>();
            try {
                JSONObject json = new JSONObject(text);
                source.updateInterval = json.has("update_interval")
                        ? json.optLong("update_interval") * 1000L : source.updateInterval;

                String quiet = json.optString("quiet_time", "");
                String[] tt = quiet.split("-");
                if (tt.length != 2) {
                    source.updating = false;
                    source.quietStart = new DailyTime(0, 0);
                    source.pendingCache = new DailyTime(0, 0);
                } else {
                    source.updating = true;
                    source.quietStart = DailyTime.parse(tt[0], new DailyTime(0, 0));
                    source.pendingCache = DailyTime.parse(tt[1], new DailyTime(0, 0));
                }

                JSONArray eventArray = json.optJSONArray("event_list");
                if (eventArray != null) {
                    for (int i = 0; i < eventArray.length(); ++i) {
                        JSONObject eventObject = (JSONObject) eventArray.get(i);
                        NotificationRule2 rule = new NotificationRule2();
                        if (!rule.loadFromJson(source, eventObject)) {
                            rule = null;
                        }
                        if (rule != null) {
                            newRules.add(rule);
                        }
                    }
                    Collections.sort(newRules, new Comparator<NotificationRule2>() {
                        @Override
                        public int compare(NotificationRule2 lhs, NotificationRule2 rhs) {
                            // A lower priority value sorts first and is therefore tried first by
                            // refreshNotifications.
                            return lhs.getPriority() - rhs.getPriority();
                        }
                    });

                    if (newRules.size() > 0) {
                        rules.clear();
                        rules.addAll(newRules);
                    }
                }
            } catch (JSONException jsone) {
                // ignored
            }
        }
    }

    /*
     * data usage for notification message
     * */
    private void loadStats(final StatsType type) {
        if (statsLoaders.get(type) != null) {
            statsLoaders.get(type).reset();
            statsLoaders.put(type, null);
        }

        WebUsageManager manager = WebUsageManager.getInstance(ApplicationEnvironment.getAppContext());
        final TrafficRule rule = TrafficRule.forUid(-3, AppSettings.getInstance(ApplicationEnvironment.getAppContext()).getCarrierTypes());
        final MainThreadDispatcher dispatcher = new MainThreadDispatcher() {
            @Override
            public void onDispatch(AbstractUsageTracker loader) {
                onStatsUpdated(loader, false);
            }
        };
        AbstractUsageTracker tracker = null;
        if (type.dataClass == UidTrafficTracker.class) {
            tracker = manager.getUidTraffic(type.getPeriod(), rule, dispatcher);
        } else if (type.dataClass == FilteredUsageCollector.class) {
            tracker = manager.getFilteredUsage(type.getPeriod(), rule, dispatcher);
        } else {
            return;
        }

        statsLoaders.put(type, tracker);
        tracker.setTimer(new DoneCallback() {
            @Override
            public void onDone() {
                loadStats(type);
            }
        });
        tracker.setRunning(true);
        onStatsUpdated(tracker, true);
    }

    /**
     * Only the two today trackers trigger a refresh. The others update their data without
     * refreshing, and a non-forced call acts only while the tracker is pending.
     */
    final void onStatsUpdated(AbstractUsageTracker tracker, boolean force) {
        if (tracker != null && tracker.isRunning() && (force || tracker.isPending())) {
            if (tracker == statsLoaders.get(StatsType.ToDayStats)
                    || tracker == statsLoaders.get(StatsType.AppsTodayStats)) {
                refreshNotifications(true, true, true);
            }
        }
    }

    /**
     * Returns zero usage when the tracker is absent or not running. The two getters below follow
     * the same rule.
     */
    final DataUsage getThisMonthStats() {
        FilteredUsageCollector collector = (FilteredUsageCollector) statsLoaders.get(StatsType.ThisMonthStats);
        return (collector == null || !collector.isRunning()) ?
                new DataUsage(0, 0, 0) : collector.readUsage();
    }

    final DataUsage getThisWeekStats() {
        FilteredUsageCollector collector = (FilteredUsageCollector) statsLoaders.get(StatsType.ThisWeekStats);
        return (collector == null || !collector.isRunning()) ?
                new DataUsage(0, 0, 0) : collector.readUsage();
    }

    final DataUsage getToDayStats() {
        FilteredUsageCollector collector = (FilteredUsageCollector) statsLoaders.get(StatsType.ToDayStats);
        return (collector == null || !collector.isRunning()) ?
                new DataUsage(0, 0, 0) : collector.readUsage();
    }

    /**
     * Keeps buckets at or above the byte threshold and sorts them by usage. It then takes up to
     * limit apps that resolve to a known AppRecord; when minCostRate is positive, an app's cost
     * fraction must also reach that rate. Periods other than TODAY and WEEK, and a limit of zero,
     * give an empty list.
     */
    final List<TrafficBucket> getTopApps(long startTime, float minCostRate, int limit, StatsPeriod period) {
        List<TrafficBucket> topApps = new ArrayList<TrafficBucket>(limit);

        if (limit > 0) {
            UidTrafficTracker tracker = null;
            switch (period) {
                case TODAY:
                    tracker = (UidTrafficTracker) statsLoaders.get(StatsType.AppsTodayStats);
                    break;
                case WEEK:
                    tracker = (UidTrafficTracker) statsLoaders.get(StatsType.AppsThisWeekStats);
                    break;
            }

            // startTime is the least number of bytes an app must have used in the period.
            List<TrafficBucket> buckets = new ArrayList<TrafficBucket>();
            if (tracker != null && tracker.isRunning()) {
                for (TrafficBucket bucket : tracker.readUsage()) {
                    if (bucket.getUsed() >= startTime) {
                        buckets.add(bucket);
                    }
                }
            }

            Collections.sort(buckets, new Comparator<Object>() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    // The order is most bytes used first. The long difference is reduced to its
                    // sign instead of being cast, which could overflow int.
                    long ret = ((TrafficBucket) rhs).getUsed() - ((TrafficBucket) lhs).getUsed();
                    return (ret < 0) ? -1 : ((ret == 0) ? 0 : 1);
                }
            });

            // minCostRate is compared with the stored fraction. Example: a table value of 30 is
            // stored as 0.3, so it passes a rate of 0.25 and fails one of 0.5.
            if (minCostRate > 0) {
                for (TrafficBucket bucket : buckets) {
                    AppRecord app = getAppByUid(bucket.getBucketId());
                    if (app != null && appCosts.containsKey(app.getPrimaryPackageName())
                            && appCosts.get(app.getPrimaryPackageName()).first >= minCostRate) {
                        topApps.add(bucket);
                        if (topApps.size() >= limit) {
                            break;
                        }
                    }
                }
            } else {
                for (TrafficBucket bucket : buckets) {
                    AppRecord app = getAppByUid(bucket.getBucketId());
                    if (app != null) {
                        topApps.add(bucket);
                        if (topApps.size() >= limit) {
                            break;
                        }
                    }
                }
            }
        }
        return topApps;
    }

    /**
     * An app without a storage key is treated the same as an unknown uid.
     */
    private static AppRecord getAppByUid(int uid) {
        AppRecord app = ApplicationManager.getInstance().getApp(uid);
        if (app == null || !app.hasStorageKey()) {
            return null;
        }
        return app;
    }

    /**
     * Converts the stored fraction back to a percentage. Example: 0.25 gives 25. An unknown app
     * gives 0.
     */
    final float getAppCost(AppRecord app) {
        float cost = 0F;
        if (app != null && appCosts.containsKey(app.getPrimaryPackageName())) {
            cost = appCosts.get(app.getPrimaryPackageName()).first * 100F;
        }
        return cost;
    }

    /**
     * Consumes the pending package, clearing it whether or not an app is found. With a positive
     * minCostRate, an app only passes when it has a cost entry whose fraction reaches that rate.
     */
    final AppRecord takePendingApp(float minCostRate) {
        AppRecord app = ApplicationManager.getInstance().findApp(pendingPackage, 0);
        pendingPackage = "";
        return minCostRate > 0 ? (app != null && appCosts.containsKey(app.getPrimaryPackageName())
                && appCosts.get(app.getPrimaryPackageName()).first >= minCostRate ? app : null) : app;
    }

    /**
     * Empty names are ignored. The immediate bar is refreshed only if the app is already known;
     * otherwise appChangeListener retries later.
     */
    private void setPendingPackage(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            pendingPackage = packageName;
            if (ApplicationManager.getInstance().findApp(pendingPackage, 0) != null) {
                refreshNotifications(false, false, true);
            }
        }
    }

    final boolean isUsingWifi() {
        return usingWifi;
    }

    final NetworkType2 getTrafficDetail() {
        return networkType;
    }

    final BasePackageQuery getPackageQuery() {
        return packageQuery;
    }

    final NetworkInfo getNetworkInfo() {
        return networkInfo;
    }

    /**
     * Builds today's date in the default time zone at the given hour and minute, with seconds and
     * milliseconds set to zero.
     */
    private static long toMillis(DailyTime dt) {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, dt.hour);
        calendar.set(Calendar.MINUTE, dt.minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /*
     * remote config update
     * */
    private void scheduleUpdate(final NotificationSource source) {
        if (!initialized) {
            return;
        }

        long now = System.currentTimeMillis();
        if (now >= source.lastUpdateTime + source.updateInterval) {
            // The device id is appended directly to the source's URL.
            String url = source.url + DeviceInfo.getDeviceId();
            HttpRequestTask req = new HttpRequestTask(ApplicationEnvironment.getAppContext(), url);
            req.setMethod(HttpMethod.GET);
            req.setCallback(new ConfigStreamCallback(this, source), null);
            req.start(10000);
            source.lastUpdateTime = now;
            new PrefsStore("NotificationEventManager").putLong(source.lastUpdateKey, source.lastUpdateTime, true);
        }

        if (source.updateCallback == null) {
            source.updateCallback = new Runnable() {
                @Override
                public void run() {
                    // Clearing the callback first lets the null check below post the next timer.
                    source.updateCallback = null;
                    scheduleUpdate(source);
                }
            };

            now = System.currentTimeMillis();
            // An overdue update gets a zero delay instead of a negative one.
            long delay = Math.max(0, source.lastUpdateTime + source.updateInterval - now);
            handler.postDelayed(source.updateCallback, delay);
        }
    }

    /**
     * Keeps a fetched config under its source's name, where the constructor's loader reads it at
     * the next start.
     */
    static void saveConfigCache(NotificationSource source, String config) {
        new PrefsStore("NotificationEventManager").putString(source.name(), config);
    }

    /**
     * Acts only when the source has no rules. The fixed, immediate and temporary bars map to their
     * bundled files, and any other source returns. An IOException is printed, and the rules stay
     * empty.
     */
    final void loadDefaultConfig(NotificationSource source) {
        if (this.eventsByType.get(source.ordinal()).size() <= 0) {
            String[] path = {
                    "file:///android_asset/preinstall/notification_default_config/fixed_bar.txt",
                    "file:///android_asset/preinstall/notification_default_config/immediate_bar.txt",
                    "file:///android_asset/preinstall/notification_default_config/temporary_bar.txt"
            };
            int i = -1;
            switch (source) {
                case FIXED_NOTIFICATION_BAR:
                    i = 0;
                    break;
                case IMMEDIATE_NOTIFICATION_BAR:
                    i = 1;
                    break;
                case TEMP_NOTIFICATION_BAR:
                    i = 2;
                    break;
                default:
                    return;
            }

            try {
                String text = new String(FileUtils.readBytes(path[i]));
                this.loadConfig(source, text);
            } catch (IOException ignored) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * Each CSV row holds a package name and two numbers, and the first number is divided by 100. A
     * parse or read error stops reading but keeps the rows read so far. The map is published in
     * one assignment after reading, so readers never see it half filled.
     */
    private void loadCostApps() {
        CsvReader csvReader = new CsvReader(new InputStreamReader(
                ApplicationEnvironment.getAppContext().getResources().openRawResource(
                        R.raw.cost_apps)));
        Map<String, Pair<Float, Float>> m = new HashMap<String, Pair<Float, Float>>();
        try {
            String[] values;
            while ((values = csvReader.readRow()) != null) {
                m.put(values[0], new Pair<Float, Float>(
                        Float.valueOf(values[1]) / 100, Float.valueOf(values[2])));
            }
        } catch (NumberFormatException ignore) {
        } catch (IOException ignore) {
        } finally {
            IoUtils.closeQuietly(csvReader);
        }
        this.appCosts = m;
    }
}
