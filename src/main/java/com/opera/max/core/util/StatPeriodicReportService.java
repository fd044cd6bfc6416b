package com.opera.max.core.util;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.opera.max.core.vpn.ClusterConfig;
import com.opera.max.core.web.WebUsageManager;

public class StatPeriodicReportService extends IntentService {
    /**
     * Repeats every three hours, first firing three hours from now. The alarm is inexact, so the
     * system may shift it.
     */
    public static void scheduleReport(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, StatPeriodicReportService$OnAlarmReceive.class);
        // FLAG_UPDATE_CURRENT yields the same PendingIntent each time. Calling again replaces the
        // schedule instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, TimeSpan.currentTimeMillis() + AlarmManager.INTERVAL_HOUR * 3, AlarmManager.INTERVAL_HOUR * 3, pendingIntent);
    }

    public static void cancelReport(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent =  new Intent(context, StatPeriodicReportService$OnAlarmReceive.class);
        // FLAG_NO_CREATE returns null when nothing was scheduled, so there is then nothing to
        // cancel.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            am.cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    public StatPeriodicReportService() {
        super(StatPeriodicReportService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ClusterConfig config = ClusterConfig.getInstance();
        // Skipped when no cluster config exists and on dev builds.
        if (config != null && !config.devBuild) {

            WebUsageManager webUsageManager = WebUsageManager.getInstance(this);

            NetworkStatsTracker networkStatsTracker = NetworkStatsTracker.getInstance(this);
            networkStatsTracker.refreshNetwork();
            if (!networkStatsTracker.hasHistory()) {
            }
        }
    }
}
