/*
 * Prepares the process when Android creates the application: onCreate publishes the static
 * instance, registers the analytics agent, runs the environment's one-time init, takes over
 * uncaught exceptions, builds date-format patterns from string resources and forces a Simplified
 * Chinese locale. initServices() later starts the heavier services, once.
 */
package com.opera.max;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.opera.max.analytics.UmengStatAgent;
import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.analytics.StatRegistry;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.UsedByNative;
import com.opera.max.crashhandler.CrashHandler;
import com.opera.max.crashhandler.CrashSenderService;
import com.opera.max.ui.TimelineDurationStrings;
import com.opera.max.ui.lifecycle.DateFormats;
import com.opera.max.ui.traffic_alert.TrafficAlertModel;
import com.drarino.max.sdk.R;

import java.util.Locale;

@UsedByNative
public class BoostApplication extends Application implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler previousHandler;
    private boolean initialized;

    /**
     * Assigned first in onCreate, so getInstance() returns null until Android has called it.
     */
    private static BoostApplication instance;

    public static BoostApplication getInstance() {
        return instance;
    }

    /**
     * Repeat calls do nothing. ApplicationEnvironment.start() returns early unless init() has run,
     * so call this after onCreate.
     */
    public final void initServices() {
        if (!initialized) {
            ApplicationEnvironment.start();
            // the daily traffic limit's alert follows today's usage from here on
            TrafficAlertModel.getInstance();
            initialized = true;
        }
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        // Registered before init(), which ends with StatRegistry.onInit, so the agent is already
        // listed at that point.
        StatRegistry.getInstance().register(new UmengStatAgent());
        ApplicationEnvironment.init(this);

        // An uncaught exception is written to a crash report first (init() has extracted the
        // crash handler's library), then ends the process here; the reports are sent later.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        CrashHandler.init(this);
        CrashSenderService.setupAlarm(this);

        DeviceInfo.init();
        Context context = ApplicationEnvironment.getAppContext();
        // With month unit M and day unit D, monthDayFormat becomes "MM" + M + "dd" + D. These
        // strings are read before the locale is forced below, so they follow the configuration in
        // effect at launch.
        DateFormats.weekdayFormat = "EEEE";
        DateFormats.monthFormat = "MM" + context.getString(R.string.drarino_unit_month);
        DateFormats.dayFormat = "dd" + context.getString(R.string.drarino_unit_day);
        DateFormats.monthDayFormat = "MM" + context.getString(R.string.drarino_unit_month) + "dd" +
                context.getString(R.string.drarino_unit_day);
        DateFormats.yearFormat = "yyyy" + context.getString(R.string.drarino_unit_year);
        DateFormats.yearMonthFormat = "yyyy" + context.getString(R.string.drarino_unit_year) +
                "MM" + context.getString(R.string.drarino_unit_month);
        DateFormats.dayWeekdayFormat = "dd   EEEE";
        // Must come after the two patterns it joins, and then appends " HH:mm:ss".
        DateFormats.dateTimeFormat = DateFormats.yearMonthFormat + DateFormats.dayFormat + " HH:mm:ss";

        TimelineDurationStrings timelineDurationStrings = TimelineDurationStrings.getInstance();
        timelineDurationStrings.loadStrings();

        // Sets both the JVM default locale and the base context's resources, whatever the device
        // language is.
        Locale systemLocal = Locale.SIMPLIFIED_CHINESE;
        Locale.setDefault(systemLocal);
        Configuration config = getBaseContext().getResources().getConfiguration();
        config.locale = systemLocal;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            // Ends the process at once. The previous handler saved in onCreate runs only if
            // killProcess throws an Exception.
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, throwable);
            }
        }
    }
}
