package com.opera.max.core.web;

import java.util.ArrayList;
import java.util.List;

public class TimeManager {

	private static TimeManager instance = null;

	final List<IntCallback> listeners;

	/**
	 * Each callback is posted to its listener's own handler with the event mask. The lock is held
	 * only while posting, never during callbacks.
	 */
	static void notifyListeners(TimeManager manager, int eventMask) {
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
	 * Never creates the instance, so the receiver sends no notifications before any code asked for
	 * TimeManager.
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

}
