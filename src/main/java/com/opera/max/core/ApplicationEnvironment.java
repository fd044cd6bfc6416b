/*
 * Starts the app-wide services in two phases that share one static application context.
 * init(context) runs once: it stores the context, extracts the native libraries (forcing a fresh
 * extraction on first run or after a version change), records version data and notifies the stats
 * registry. start() runs once after init(): it sends due pings, begins network monitoring and a
 * ten-minute running-time report, registers broadcast receivers and screen-state tracking, and
 * starts the package, floating-window, resource and controller services. Each phase is guarded by
 * a static flag that is set only at its end.
 */
package com.opera.max.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.opera.max.core.analytics.StatRegistry;
import com.opera.max.core.config.ResourceMonitor;
import com.opera.max.core.network.DdsPing;
import com.opera.max.core.network.PingDispatcher;
import com.opera.max.core.network.StartupPing;
import com.opera.max.core.network.StatsCollector;
import com.opera.max.core.screenlock.ScreenStateReceiver;
import com.opera.max.core.screenlock.ScreenUsageTracker;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.util.NativeLibraries;
import com.opera.max.core.util.StatPeriodicReportService;
import com.opera.max.core.util.TaskRegistry;
import com.opera.max.core.util.TetherAdapter;
import com.opera.max.core.util.ThreadUtils;
import com.opera.max.core.util.UsedByNative;
import com.opera.max.core.web.LocaleUtils;
import com.opera.max.core.web.NetworkMonitor;
import com.opera.max.core.web.TimeManager;
import com.opera.max.core.web.VpnAutoController;
import com.opera.max.ui.AppEventController;
import com.opera.max.flowin.FloWinController;

/**
 * Application-wide environment.
 */
@UsedByNative
public class ApplicationEnvironment {

    /**
     * Holds the application context rather than the argument itself, and is null until init()
     * runs.
     */
    private static Context appContext;
    private static boolean initialized;
    private static boolean started;

    @UsedByNative
    public static Context getAppContext() {
        return appContext;
    }

    public static void init(Context context) {
        if (!initialized) {
            // Assigned before the first UserSettings call, because UserSettings opens its
            // preferences through getAppContext().
            appContext = context.getApplicationContext();
            // The first-run branch saves the version code and name, so neither version check
            // below is true right after it. The stored default of -1 gives the same result.
            if (UserSettings.getInstance().isFirstRun()) {
                NativeLibraries.extractLibraries(true);
                UserSettings.getInstance().saveVersionCode();
                UserSettings.getInstance().saveVersionName();
                UserSettings.getInstance().recordFirstLaunchTime();
                UserSettings.getInstance().markNotFirstRun();
            }
            // A version-code change takes priority over a name change. Example: a stored code of
            // 41 with 42 installed takes this branch, which saves only the code and leaves the
            // stored name as it was.
            if (UserSettings.getInstance().isVersionChanged()) {
                NativeLibraries.extractLibraries(true);
                DdsPing.getInstance().resetFirstLaunch();
                UserSettings.getInstance().saveVersionCode();
                UserSettings.getInstance().markNeedRestartTunman();
                StatsCollector.getInstance().reportUpgradeSuccess();
            } else if (UserSettings.getInstance().isVersionNameChanged()) {
                NativeLibraries.extractLibraries(true);
                UserSettings.getInstance().saveVersionName();
                UserSettings.getInstance().markNeedRestartTunman();
                StatsCollector.getInstance().reportUpgradeSuccess();
            } else {
                // Reached when neither version value changed, including right after the first-run
                // branch. A first run therefore extracts twice: once with true, then here with
                // false.
                NativeLibraries.extractLibraries(false);
            }
            NativeLogBridge.getInstance();
            StatRegistry.getInstance().onInit(appContext);
            initialized = true;
        }
    }

    // Re-posts itself every ten minutes
    static final Runnable refreshTask = new Runnable() {
        @Override
        public final void run() {
            StatsCollector.getInstance().reportRunningTime();
            // 10 * 60 * 1000 is 600000 ms. start() posts the task once, so only one chain of
            // reposts runs.
            ThreadUtils.postToMainThreadDelayed(refreshTask, 10 * 60 * 1000);
        }
    };

    public static void start() {
        // Returns silently if init() has not run, so a call made too early has no effect and must
        // be repeated.
        if (!initialized || started) {
            return;
        }

        final PingDispatcher pingDispatcher = new PingDispatcher(appContext);

        pingDispatcher.register(StartupPing.getInstance());

        // DdsPing joins the dispatcher only when isFirstLaunch() is true. StartupPing joins every
        // time.
        if (DdsPing.getInstance().isFirstLaunch()) {
            pingDispatcher.register(DdsPing.getInstance());
        }

        pingDispatcher.sendDuePings();
        // The dispatcher is also registered as a listener, so it keeps reacting to network changes
        // after this first send.
        NetworkMonitor.getInstance().register();
        NetworkMonitor.getInstance().addListener(pingDispatcher);

        StatsCollector.getInstance().markAppStart();
        // The first running-time report therefore comes ten minutes after markAppStart.
        ThreadUtils.postToMainThreadDelayed(refreshTask, 10 * 60 * 1000);


        TaskRegistry.getInstance().register(TimeManager.DateTimeReceiver.getInstance());
        TaskRegistry.getInstance().register(LocaleUtils.LocaleChangeReceiver.getInstance());
        TaskRegistry.getInstance().register(StatPeriodicReportService.OnShutdownReceiver.getInstance());
        TaskRegistry.getInstance().register(TetherAdapter.TetherStateChangedReceiver.getInstance());
        TaskRegistry.getInstance().dispatchReset();
        StatPeriodicReportService.scheduleReport(appContext);

        // Screen-lock spans: the screen broadcasts reach ScreenUsageTracker through the shared receiver.
        ScreenStateReceiver.getInstance().addListener(ScreenUsageTracker.getInstance());
        // ACTION_SCREEN_ON and ACTION_SCREEN_OFF reach only receivers registered at runtime, so
        // this one is registered on the application context.
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        appContext.registerReceiver(ScreenStateReceiver.getInstance(), screenFilter);

        PackageQueryHelper.getInstance().scheduleAutoRefresh();
        // The floating window shows as the settings' show mode says.
        FloWinController.getInstance().refresh();

        // The samples that the exception diagnosis averages.
        ResourceMonitor.getInstance().start();
        AppEventController.getInstance().init();
        VpnAutoController.getInstance().init(appContext);

        // Set last, so an exception earlier in start() leaves it false and a later call starts
        // again from the top.
        started = true;
    }
}
