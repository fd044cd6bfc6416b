package com.opera.max.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The periodic report's alarm: each one starts StatPeriodicReportService.
 */
public class StatPeriodicReportService$OnAlarmReceive extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, StatPeriodicReportService.class));
    }
}
