/*
 * Owns the reporters and decides when they run: an hourly self-repeating schedule and network
 * reconnects both trigger flushes. nativeEnabled is constant true, so the native reporter always
 * goes into the active list.
 */
package com.opera.max.core.stats;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Handler;

import com.opera.max.core.order.TrafficGuard;
import com.opera.max.core.web.NetworkChangeListener;

import java.util.ArrayList;

final class StatisticsManager implements NetworkChangeListener {
	final NativePingReporter nativeReporter;
	final ArrayList<StatisticsReporter> reporters = new ArrayList<StatisticsReporter>();
	private final ArrayList<StatisticsReporter> disabledReporters = new ArrayList<StatisticsReporter>();
	private final boolean nativeEnabled = true;
	private final Handler handler;
	private final Context context;

	StatisticsManager(Context context, Handler handler) {
		this.handler = handler;
		this.context = context;
		nativeReporter = new NativePingReporter(context, this.handler, nativeEnabled);
		if (nativeEnabled) {
			reporters.add(nativeReporter);
		} else {
			disabledReporters.add(nativeReporter);
		}
	}

	@Override
	public final void onNetworkChanged(NetworkInfo activeNetworkInfo) {
		// Retries only when some reporter's last attempt found no connection and the new network
		// is connected. No failure reset is done, so the retry limit still applies.
		boolean anyBlocked = false;
		for (StatisticsReporter record : reporters) {
			if (record.isBlocked()) {
				anyBlocked = true;
				break;
			}
		}

		if (anyBlocked && activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
			flushReporters(reporters, false);
		}
	}

	final void scheduleNextReport() {
		// The tick interval is one hour in milliseconds.
		long scheduleInterval = 60 * 60 * 1000;
		handler.postDelayed(new ScheduleReportTask(this), scheduleInterval);
	}

	final void flushReporters(ArrayList<StatisticsReporter> records, boolean flush) {
		Context context = this.context;
		// Reports run only when TrafficGuard.isPremium is true; otherwise this flush is dropped,
		// while the hourly schedule continues. The work is posted so the reporters run on the
		// handler's thread.
		boolean isPremium = TrafficGuard.isPremium();
		if (isPremium) {
			handler.post(new FlushReportersTask(this, records, flush));
		}
	}
}
