/*
 * Static entry point for statistics. The first init builds a main-thread Handler and the
 * StatisticsManager, subscribes it to network changes and starts the hourly schedule; later init
 * calls do nothing. Events and flushes are posted to that handler as tasks, so recording and
 * saving happen on the main thread. Before init, calls do nothing apart from failing an assertion
 * when assertions are enabled.
 */
package com.opera.max.core.stats;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.opera.max.core.web.NetworkMonitor;

import org.json.JSONObject;

public class Statistics {
	private static final String TAG = Statistics.class.getSimpleName();

	private static Handler handler;
	private static String appKey;
	static StatisticsManager manager;

	public static void init(final Context context, String appKey) {
		if (handler == null) {
			Statistics.appKey = appKey;
			// init must be called on the main thread, the thread whose looper the handler uses.
			assert Looper.myLooper() == Looper.getMainLooper();
			handler = new Handler(Looper.getMainLooper());
			manager = new StatisticsManager(context, handler);
			NetworkMonitor.getInstance().addListener(manager);
			manager.scheduleNextReport();
		}
	}

	public static void checkInitialized() {
		assert handler != null;
		if (handler == null) {

		}
	}

	public static void flush() {
		assert handler != null;
		if (handler != null) {
			handler.post(new StatisticsFlushTask());
		}
	}

	public static void onEvent(String name) {
		// Null data is counted by the native reporter as 1.
		postEvent(name, null);
	}

	public static void onEventData(String name, JSONObject data) {
		postEvent(name, data);
	}

	private static void postEvent(String name, Object data) {
		assert handler != null;
		if (handler != null) {
			handler.post(new StatisticsEventTask(name, data));
		}
	}

	public static String getAppKey() {
		return appKey;
	}
}
