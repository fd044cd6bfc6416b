/*
 * Passes date, time and time-zone broadcasts on to registered IntCallback listeners as a bit
 * value. DateTimeReceiver registers for the three system actions and refreshes LocaleUtils' cached
 * time format on each one. If the TimeManager singleton exists, it maps the action to 1, 2 or 4
 * and posts that value to every listener on the listener's own handler.
 */
package com.opera.max.core.web;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.RunOnceReceiver;

import java.util.ArrayList;
import java.util.List;

public class TimeManager {

	private static TimeManager instance = null;

	final List<IntCallback> listeners;

	static void notifyListeners(TimeManager manager, int eventMask) {
		// Iteration holds the list's lock, the same one add and remove use, so the list cannot
		// change mid-loop. Delivery happens later on each handler.
		synchronized (manager.listeners) {
			for ( IntCallback listener : manager.listeners ) {
				listener.handler.post(new IntResultRunnable(listener, eventMask));
			}
		}
	}

	public static TimeManager getInstance() {

		if (null == instance) {
			synchronized (TimeManager.class) {
				if (null == instance) {
					instance = new TimeManager();
				}
			}
		}

		return instance;
	}

	/**
	 * Shares the class lock with getInstance's inner block and returns null until getInstance has
	 * run.
	 */
	static synchronized TimeManager peekInstance() {

		return instance;
	}

	private TimeManager() { listeners = new ArrayList<IntCallback>(); }

	public final void addListener(IntCallback listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public final void removeListener(IntCallback listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	public static class DateTimeReceiver extends RunOnceReceiver {
		private static DateTimeReceiver instance = new DateTimeReceiver();

		public static DateTimeReceiver getInstance() {
			return instance;
		}

		@Override
		protected final void onRunOnce() {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
			intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
			ApplicationEnvironment.getAppContext().registerReceiver(this, intentFilter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Refreshed before the singleton check, so the cached format picks up current settings
			// even when no listeners exist.
			LocaleUtils.timeFormat = DateFormat.getTimeFormat(context);
			TimeManager peekInstance = TimeManager.peekInstance();
			if (peekInstance != null) {
				// Each broadcast carries one action, so exactly one bit is set; an unrecognised
				// action leaves 0 and nothing is posted.
				int eventMask = 0;
				if (intent.getAction().equals(Intent.ACTION_DATE_CHANGED)) {
					eventMask = 1;
				} else if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED)) {
					eventMask = 2;
				} else if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
					eventMask = 4;
				}

				if (eventMask != 0) {
					TimeManager.notifyListeners(peekInstance, eventMask);
				}
			}
		}
	}
}
