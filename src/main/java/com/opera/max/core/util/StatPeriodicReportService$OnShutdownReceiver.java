package com.opera.max.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.opera.max.core.ApplicationEnvironment;

/**
 * Single instance that listens for device shutdown. It is registered on the app context, so it
 * outlives any activity.
 */
public class StatPeriodicReportService$OnShutdownReceiver extends RunOnceReceiver {

    private static StatPeriodicReportService$OnShutdownReceiver instance = new StatPeriodicReportService$OnShutdownReceiver();

    public static StatPeriodicReportService$OnShutdownReceiver getInstance() {
        return instance;
    }

    @Override
    protected final void onRunOnce() {
        //  注册 ACTION_SHUTDOWN action
        Context appContext = ApplicationEnvironment.getAppContext();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SHUTDOWN);
        appContext.registerReceiver(this, intentFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stops the periodic report and saves the tracker's latest counts before power-off. Does
        // nothing when the tracker was never created.
        NetworkStatsTracker mcsTracker = NetworkStatsTracker.getInstance();
        if (mcsTracker != null) {
            StatPeriodicReportService.cancelReport(context);
            mcsTracker.refreshNetwork();
            mcsTracker.saveToFile(context);
        }
    }
}
