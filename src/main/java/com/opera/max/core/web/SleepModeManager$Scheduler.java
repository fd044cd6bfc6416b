package com.opera.max.core.web;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.opera.max.core.util.DailyTime;

public class SleepModeManager$Scheduler extends BroadcastReceiver {
	/**
	 * Request code 0 is shared, and the action alone keeps the start and end alarms apart as
	 * separate PendingIntents.
	 */
	private static PendingIntent createPendingIntent(Context context, String action) {
		Intent intent = new Intent(context, SleepModeManager$Scheduler.class);
		intent.setAction(action);
		return PendingIntent.getBroadcast(context, 0, intent, 134217728);
	}

	private static void scheduleAlarm(Context context, DailyTime dailyTime, String action) {
		AlarmManager alarmManager = (AlarmManager)context.getSystemService("alarm");
		PendingIntent pendingIntent = createPendingIntent(context, action);
		long time = DailyTime.toMillisOfToday(dailyTime);
		// A time already passed today moves to tomorrow. With a 07:00 start and the clock at
		// 09:00, the first alarm fires at 07:00 the next day.
		if (time < System.currentTimeMillis()) {
			time += AlarmManager.INTERVAL_DAY;
		}

		// Drops any earlier alarm for this action, so a changed time never leaves the old one
		// firing.
		alarmManager.cancel(pendingIntent);
		alarmManager.setRepeating(0, time, AlarmManager.INTERVAL_DAY, pendingIntent);
	}

	private static void cancelAlarm(Context context, String action) {
		AlarmManager alarmManager = (AlarmManager)context.getSystemService("alarm");
		PendingIntent pendingIntent = createPendingIntent(context, action);
		alarmManager.cancel(pendingIntent);
		// The PendingIntent is cancelled too, not just the alarm.
		pendingIntent.cancel();
	}

	public static void reschedule(Context context) {
		SleepModeManager sleepModeManager = SleepModeManager.getInstance();
		if (sleepModeManager.isEnabled() && SleepModeManager.canEnterSleepMode()) {
			scheduleAlarm(context, sleepModeManager.getStartTime(), SleepModeAction.StartSleepMode.name());
			scheduleAlarm(context, sleepModeManager.getEndTime(), SleepModeAction.EndSleepMode.name());
		} else {
			cancelAlarm(context, SleepModeAction.StartSleepMode.name());
			cancelAlarm(context, SleepModeAction.EndSleepMode.name());
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		SleepModeManager sleepModeManager = SleepModeManager.getInstance();
		AppEvent reason = AppEvent.TimeUp;
		sleepModeManager.updateSleepState();
	}
}
