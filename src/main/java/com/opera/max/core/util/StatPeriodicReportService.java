/*
 * Schedules a repeating, inexact three-hour alarm whose broadcast receiver starts this
 * IntentService. The service refreshes the network stats tracker on its worker thread when the
 * cluster config is present and is not a dev build. A separate receiver, registered in onRunOnce
 * for the system shutdown broadcast, cancels the alarm and saves the tracker's data to file.
 * Scheduling and cancelling build the same broadcast PendingIntent for OnAlarmReceive, so a cancel
 * matches the schedule.
 */
package com.opera.max.core.util;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.vpn.ClusterConfig;
import com.opera.max.core.web.WebUsageManager;

public class StatPeriodicReportService extends IntentService {
    public static void scheduleReport(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, OnAlarmReceive.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // First fires three hours from now and then about every three hours. Because the
        // PendingIntent is equal each time, calling again replaces the earlier alarm instead of
        // adding a second one.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, TimeSpan.currentTimeMillis() + AlarmManager.INTERVAL_HOUR * 3, AlarmManager.INTERVAL_HOUR * 3, pendingIntent);
    }

    public static void cancelReport(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent =  new Intent(context, OnAlarmReceive.class);
        // FLAG_NO_CREATE gives null when nothing was scheduled, so cancelling without a schedule
        // does nothing. Cancelling the PendingIntent as well means a later lookup finds nothing.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            am.cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    public StatPeriodicReportService() {
        // The name labels the IntentService worker thread.
        super(StatPeriodicReportService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ClusterConfig config = ClusterConfig.getInstance();
        if (config != null && !config.devBuild) {

            WebUsageManager webUsageManager = WebUsageManager.getInstance(this);

            NetworkStatsTracker networkStatsTracker = NetworkStatsTracker.getInstance(this);
            networkStatsTracker.refreshNetwork();
            if (!networkStatsTracker.hasHistory()) {
            }
        }
    }

    /**
     * The periodic report's alarm: each one starts StatPeriodicReportService.
     */
    public static class OnAlarmReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Starts the service once per alarm; the IntentService stops itself after handling its
            // queued intents.
            context.startService(new Intent(context, StatPeriodicReportService.class));
        }
    }

    public static class OnShutdownReceiver extends RunOnceReceiver {

        /**
         * Created eagerly, so the receiver registered in onRunOnce is the same object that
         * getInstance returns.
         */
        private static OnShutdownReceiver instance = new OnShutdownReceiver();

        public static OnShutdownReceiver getInstance() {
            return instance;
        }

        @Override
        protected final void onRunOnce() {
            //  注册 ACTION_SHUTDOWN action
            Context appContext = ApplicationEnvironment.getAppContext();
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SHUTDOWN);
            // Registered on the application context, so the registration is not tied to any one
            // activity.
            appContext.registerReceiver(this, intentFilter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // If the tracker is null, nothing is cancelled or saved.
            NetworkStatsTracker mcsTracker = NetworkStatsTracker.getInstance();
            if (mcsTracker != null) {
                // Cancels future alarms, then refreshes the tracker before saving, so the file
                // holds the latest figures.
                StatPeriodicReportService.cancelReport(context);
                mcsTracker.refreshNetwork();
                mcsTracker.saveToFile(context);
            }
        }
    }
}
