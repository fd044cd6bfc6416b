/*
 * Schedules a daily wake-up broadcast at the configured hour and, on each delivery, asks
 * WebUsageManager to schedule its reset.
 */
package com.opera.max.core.web;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DataUsageMaintenanceScheduler extends BroadcastReceiver {
	private static int scheduleHour = 4; // 4 AM

	public DataUsageMaintenanceScheduler() {
	}

	public static void scheduleDaily(Context context) {
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Calendar calendar = GregorianCalendar.getInstance();
		// Uses today's date at that hour with minutes and seconds zeroed; setRepeating then
		// repeats it every INTERVAL_DAY.
		calendar.set(Calendar.HOUR_OF_DAY, scheduleHour);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, 
				calendar.getTimeInMillis(), 
				AlarmManager.INTERVAL_DAY, 
				PendingIntent.getBroadcast(context, 0, new Intent(context, DataUsageMaintenanceScheduler.class), 0));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		WebUsageManager.getInstance(context).scheduleReset();
	}

}
