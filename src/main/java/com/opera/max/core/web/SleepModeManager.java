/*
 * Decides whether sleep mode is in effect from the enabled flag, readiness to run and a daily
 * start/end window, and keeps two repeating alarms in step with that window. Setters write user
 * settings and post a SettingsChangeTask on the main looper, which re-evaluates the state,
 * reschedules the alarms and posts a WebUtils event. Screen, VPN-prepared, run-silently and
 * first-run notifications only re-evaluate the state, while the date/time listener also
 * reschedules. Each change of the sleeping flag is announced on the EventBus as a ScreenEvent.
 */
package com.opera.max.core.web;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.AppSettings;
import com.opera.max.core.SettingKey;
import com.opera.max.core.SettingListener;
import com.opera.max.core.UserSettings;
import com.opera.max.core.util.DailyTime;
import com.opera.max.core.util.DelayedTask;
import com.opera.max.core.util.EventBus;

import java.util.Observable;
import java.util.Observer;

public class SleepModeManager implements SettingListener {
	private static SleepModeManager instance = null;
	private final UserSettings settings;
	private final DelayedTask handler;
	private DailyTime startTime;
	private DailyTime endTime;
	private boolean sleeping;
	private long sleepStartMillis;
	private long sleepEndMillis;

	/**
	 * Runs on the main looper through SettingsChangeTask and updates the state first, so the
	 * alarms and the posted event follow the new settings.
	 */
	static void applySettingsChange(SleepModeManager manager) {
		AppEvent reason = AppEvent.SettingsChanged;
		manager.updateSleepState();
		Scheduler.reschedule(ApplicationEnvironment.getAppContext());
		EventBus.post(new WebUtils());
	}

	private SleepModeManager() {
		this.settings = UserSettings.getInstance();
		this.handler = new SettingsChangeTask(this, Looper.getMainLooper());
	}

	/**
	 * instance is assigned before setup because Scheduler.reschedule below calls getInstance
	 * again. The lock is reentrant and the null check now finds the object, so a second manager is
	 * never built. Listeners are attached last, after the times and the initial state exist.
	 */
	public static synchronized SleepModeManager getInstance() {
		if (instance == null) {
			SleepModeManager sleepModeManager = new SleepModeManager();
			instance = sleepModeManager;
			Context context = ApplicationEnvironment.getAppContext();
			sleepModeManager.startTime = DailyTime.parse(sleepModeManager.settings.getString("SLEEP_MODE_START_TIME"), new DailyTime(0, 0));
			sleepModeManager.endTime = DailyTime.parse(sleepModeManager.settings.getString("SLEEP_MODE_END_TIME"), new DailyTime(0, 0));
			EventBus.register(sleepModeManager);
			AppEvent reason = AppEvent.Initialization;
			sleepModeManager.updateSleepState();
			Scheduler.reschedule(context);
			UserSettings.getInstance().addObserver(new RunSilentlyObserver(sleepModeManager));
			TimeManager.getInstance().addListener(new DateTimeListener(sleepModeManager));
			AppSettings.getInstance().addListener(sleepModeManager);
		}
		return instance;
	}

	public final void setEnabled(boolean value) {
		if (value != this.isEnabled()) {
			this.settings.setBoolean("SLEEP_MODE_ENABLED", value);
			this.handler.post();
		}
	}

	public final boolean isEnabled() {
		return this.settings.getBoolean("SLEEP_MODE_ENABLED");
	}

	/**
	 * Both conditions must hold: Ipv6Checks reports prepared for the app context, and the
	 * run-silently setting is off.
	 */
	public static boolean canEnterSleepMode() {
		return Ipv6Checks.isPrepared(ApplicationEnvironment.getAppContext())
				&& !UserSettings.getInstance().isRunSilently();
	}

	public final boolean isSleeping() {
		return this.sleeping;
	}

	public final void setStartTime(DailyTime dailyTime) {
		if (!dailyTime.equals(this.startTime)) {
			this.startTime = dailyTime;
			this.settings.setString("SLEEP_MODE_START_TIME", dailyTime.toString());
			this.handler.post();
		}
	}

	public final void setEndTime(DailyTime dailyTime) {
		if (!dailyTime.equals(this.endTime)) {
			this.endTime = dailyTime;
			this.settings.setString("SLEEP_MODE_END_TIME", dailyTime.toString());
			this.handler.post();
		}
	}

	public final DailyTime getStartTime() {
		return this.startTime;
	}

	public final DailyTime getEndTime() {
		return this.endTime;
	}

	public final boolean isDenyAll() {
		return this.settings.getBoolean("SLEEP_MODE_DENY_ALL");
	}

	public final void setNotificationEnabled(boolean value) {
		if (value != this.isNotificationEnabled()) {
			this.settings.setBoolean("SLEEP_MODE_NOTIFICATION_ENABLED", value);
			this.handler.post();
		}
	}

	public final boolean isNotificationEnabled() {
		return this.settings.getBoolean("SLEEP_MODE_NOTIFICATION_ENABLED");
	}

	/**
	 * The manager also receives its own ScreenEvent here. Because updateSleepState posts only on a
	 * transition, this re-evaluation finds no change and the chain ends.
	 */
	public void onEventMainThread(ScreenEvent event) {
		AppEvent reason = AppEvent.VpnPreparationStateChanged;
		this.updateSleepState();
	}

	public void onEventMainThread(VpnPreparedEvent event) {
		AppEvent reason = AppEvent.VpnPreparationStateChanged;
		this.updateSleepState();
	}

	public final String getTimeRangeString() {
		return this.startTime.toString() + "-" + this.endTime.toString();
	}

	private void notifyStateChanged() {
		EventBus.post(new ScreenEvent(this.sleeping));
	}

	/**
	 * Sleep applies only when the mode is enabled, entry is allowed and the current time is inside
	 * the start–end window. Timestamps are recorded and the event is posted only when the state
	 * changes, so repeated calls emit nothing while the state holds.
	 */
	final void updateSleepState() {
		boolean shouldSleep = this.isEnabled() && SleepModeManager.canEnterSleepMode()
				&& DailyTime.isCurrentlyWithin(this.startTime, this.endTime);
		if (shouldSleep) {
			if (!this.sleeping) {
				this.sleeping = true;
				this.sleepStartMillis = System.currentTimeMillis();
				this.notifyStateChanged();
			}
		} else if (this.sleeping) {
			this.sleeping = false;
			this.sleepEndMillis = System.currentTimeMillis();
			this.notifyStateChanged();
		}
	}

	@Override
	public final void onSettingChanged(SettingKey key, boolean value) {
		// Only the first-run flag turning true matters; other keys and false values are ignored.
		if (key == SettingKey.FIRST_RUN_EXPERIENCE_SHOWN && value) {
			AppEvent reason = AppEvent.FirstTimeUserGuideCompleted;
			this.updateSleepState();
		}
	}

	static final class SettingsChangeTask extends DelayedTask {
		final SleepModeManager manager;

		SettingsChangeTask(SleepModeManager manager, Looper looper) {
			super(looper);
			this.manager = manager;
		}

		@Override
		protected final void execute() {
			SleepModeManager.applySettingsChange(this.manager);
		}
	}

	static final class RunSilentlyObserver implements Observer {
		final SleepModeManager manager;

		RunSilentlyObserver(SleepModeManager manager) {
			this.manager = manager;
		}

		@Override
		public final void update(Observable observable, Object data) {
			// This observer sees every UserSettings notification but acts only on RUN_SILENTLY,
			// which feeds canEnterSleepMode.
			if ("RUN_SILENTLY".equals(data)) {
				SleepModeManager manager = this.manager;
				AppEvent reason = AppEvent.RunningStateChanged;
				manager.updateSleepState();
			}
		}
	}

	static final class DateTimeListener extends IntCallback {
		final SleepModeManager manager;

		DateTimeListener(SleepModeManager manager) {
			super();
			this.manager = manager;
		}

		@Override
		public final void onResult(int intParam) {
			// A date, time or time-zone change can move the current moment into or out of the
			// window and shift today's alarm times, so both are recomputed.
			SleepModeManager manager = this.manager;
			AppEvent reason = AppEvent.DateTimeSet;
			manager.updateSleepState();
			Scheduler.reschedule(ApplicationEnvironment.getAppContext());
		}
	}

	/**
	 * Owns the two daily alarms that wake the manager at the edges of the window; onReceive
	 * handles both alike.
	 */
	public static class Scheduler extends BroadcastReceiver {
		private static PendingIntent createPendingIntent(Context context, String action) {
			Intent intent = new Intent(context, Scheduler.class);
			intent.setAction(action);
			// Both alarms target this receiver with request code 0, so only the action string
			// keeps the start and end PendingIntents apart. FLAG_UPDATE_CURRENT reuses a matching
			// one.
			return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		private static void scheduleAlarm(Context context, DailyTime dailyTime, String action) {
			AlarmManager alarmManager = (AlarmManager)context.getSystemService("alarm");
			PendingIntent pendingIntent = createPendingIntent(context, action);
			// Example: a start of 22:00 with the clock at 23:00 gives a time already past, so the
			// first firing moves to 22:00 tomorrow and then repeats daily.
			long time = DailyTime.toMillisOfToday(dailyTime);
			if (time < System.currentTimeMillis()) {
				time += AlarmManager.INTERVAL_DAY;
			}

			// Cancelling first drops any earlier schedule for this action. Type 0 is RTC_WAKEUP,
			// wall-clock time that wakes the device.
			alarmManager.cancel(pendingIntent);
			alarmManager.setRepeating(0, time, AlarmManager.INTERVAL_DAY, pendingIntent);
		}

		private static void cancelAlarm(Context context, String action) {
			AlarmManager alarmManager = (AlarmManager)context.getSystemService("alarm");
			PendingIntent pendingIntent = createPendingIntent(context, action);
			alarmManager.cancel(pendingIntent);
			// The PendingIntent itself is cancelled as well as the alarm, so a later
			// createPendingIntent builds a fresh one.
			pendingIntent.cancel();
		}

		public static void reschedule(Context context) {
			SleepModeManager sleepModeManager = SleepModeManager.getInstance();
			// Alarms exist only while sleep could actually start; otherwise both are removed.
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
			// The intent's action is not checked: the current time alone decides whether to sleep.
			SleepModeManager sleepModeManager = SleepModeManager.getInstance();
			AppEvent reason = AppEvent.TimeUp;
			sleepModeManager.updateSleepState();
		}
	}
}
