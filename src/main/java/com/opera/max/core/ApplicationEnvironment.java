package com.opera.max.core;

import android.content.Context;

import com.opera.max.core.analytics.StatRegistry;
import com.opera.max.core.stats.ActivityLifecycleMonitor;
import com.opera.max.core.stats.ServiceBuilder;
import com.opera.max.core.stats.StartupPing;
import com.opera.max.core.stats.TrafficEngine;
import com.opera.max.core.traffic_package.TrafficPackageManager;
import com.opera.max.core.util.NativeLibraries;
import com.opera.max.core.util.ReceiverRegistry;
import com.opera.max.core.util.ThreadUtils;
import com.opera.max.core.util.UsedByNative;
import com.opera.max.core.web.LocaleUtils;
import com.opera.max.core.web.NetworkMonitor;
import com.opera.max.core.web.TimeManager;

/**
 * Application-wide environment.
 */
@UsedByNative
public class ApplicationEnvironment {

    private static Context appContext;
    private static boolean initialized;
    private static boolean started;

    @UsedByNative
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Idempotent. The steps below read UserSettings, whose preferences are opened through
     * getAppContext(), so appContext must be assigned first.
     */
    public static void init(Context context) {
        if (!initialized) {
            appContext = context.getApplicationContext();
            // The first-run branch saves the version code, so isVersionChanged() is false right
            // after it. The stored default of -1 gives the same result.
            if (UserSettings.getInstance().isFirstRun()) {
                NativeLibraries.extractLibraries(true);
                UserSettings.getInstance().saveVersionCode();
                UserSettings.getInstance().recordFirstLaunchTime();
                UserSettings.getInstance().markNotFirstRun();
            }
            if (UserSettings.getInstance().isVersionChanged()) {
                NativeLibraries.extractLibraries(true);
                TrafficEngine.getInstance().onUpgrade();
                UserSettings.getInstance().saveVersionCode();
                UserSettings.getInstance().markNeedRestartTunman();
                ActivityLifecycleMonitor.getInstance().onUpgrade();
            } else if (UserSettings.getInstance().isVersionNameChanged()) {
                NativeLibraries.extractLibraries(true);
                UserSettings.getInstance().saveVersionName();
                UserSettings.getInstance().markNeedRestartTunman();
                ActivityLifecycleMonitor.getInstance().onUpgrade();
            } else {
                NativeLibraries.extractLibraries(false);
            }
            // Creating the handler triggers its static block, which loads the native library. It
            // must follow the extraction above.
            NativeCallbackHandler.getInstance();
            StatRegistry.getInstance().onInit(appContext);
            initialized = true;
        }
    }

    // Re-posts itself every ten minutes
    static final Runnable refreshTask = new Runnable() {
        @Override
        public final void run() {
            ActivityLifecycleMonitor.getInstance().refresh();
            // Re-queues itself with the same delay: 10 × 60 × 1000 = 600000 ms.
            ThreadUtils.postDelayed(refreshTask, 10 * 60 * 1000);
        }
    };

    /**
     * No-op until init() has completed, and after the first successful run.
     */
    public static void start() {
        if (!initialized || started) {
            return;
        }

        final ServiceBuilder serviceBuilder = new ServiceBuilder(appContext);

        serviceBuilder.add(StartupPing.getInstance());

        if (TrafficEngine.getInstance().isEnabled()) {
            serviceBuilder.add(TrafficEngine.getInstance());
        }

        serviceBuilder.build();
        // The builder is also registered as a listener, so it keeps reacting to network changes
        // after the initial build.
        NetworkMonitor.getInstance().addListener(serviceBuilder);

        ActivityLifecycleMonitor.getInstance().start();
        // The first refresh runs ten minutes after start, not immediately.
        ThreadUtils.postDelayed(refreshTask, 10 * 60 * 1000);


        ReceiverRegistry.getInstance().register(TimeManager.DateTimeReceiver.getInstance());
        ReceiverRegistry.getInstance().register(LocaleUtils.LocaleChangeReceiver.getInstance());
        ReceiverRegistry.getInstance().startAll();

        TrafficPackageManager.getInstance();

        started = true;
    }
}
