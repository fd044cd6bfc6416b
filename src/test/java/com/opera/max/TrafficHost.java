package com.opera.max;

import android.app.Application;
import android.os.Looper;

import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.WebUsageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the traffic statistics tests: an installed app, mobile counters that start
 * at zero, time and background work.
 */
final class TrafficHost {
    static final String BROWSER = "com.example.browser";
    static final int BROWSER_UID = 10123;

    /**
     * Installs an app that may use the network, waits for the next day when this one is about to
     * end (the app's wall clock is the real one), and runs the app's AsyncTasks in place.
     */
    static Application prepare() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        StatsScenario.installApp(BROWSER, BROWSER_UID, null);
        long untilMidnight = TimeSpan.today().getEnd() - System.currentTimeMillis();
        if (untilMidnight < Duration.ofMinutes(1).toMillis()) {
            Thread.sleep(untilMidnight + 1000);
        }
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowTrafficStats.setMobileRxBytes(0);
        ShadowTrafficStats.setMobileTxBytes(0);
        return app;
    }

    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    static void idle(int seconds) {
        idle(Duration.ofSeconds(seconds));
    }

    /** Lets the app's single store worker finish what was queued: a blocking query queues behind it. */
    static void drainStore() {
        WebUsageManager.getDefaultInstance().getTotals(TimeSpan.today(), null);
        idle(1);
    }

    /**
     * Lets time pass as on a phone, where the store worker keeps up with the main thread: the
     * clock moves in small steps and the worker finishes its queue after each.
     */
    static void run(int seconds) {
        for (int step = 0; step < seconds * 10; step++) {
            idle(Duration.ofMillis(100));
            WebUsageManager.getDefaultInstance().getTotals(TimeSpan.today(), null);
        }
    }
}
