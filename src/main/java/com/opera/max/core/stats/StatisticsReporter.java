/*
 * Base state for an uploader. It tracks failures with exponential backoff and holds an in-progress
 * flag that subclasses set while an upload is outstanding. A blocked flag records whether the last
 * attempt found no connection. Subclasses build the payload and receive onSuccess or onFailure
 * from the HTTP callback.
 */
package com.opera.max.core.stats;

import com.opera.max.core.util.HttpClientFactory;
import com.opera.max.core.web.NetworkMonitor;
import com.loopj.android.http.AsyncHttpClient;

abstract class StatisticsReporter {
	/**
	 * A single async client shared by all reporters.
	 */
	static final AsyncHttpClient httpClient = HttpClientFactory.newClientForUrl("http://www.stats-host.example");

	protected int failureCount;
	protected boolean inProgress;
	protected boolean blocked;
	protected String payload;
	protected long lastReportTime;
	protected long lastPingTime;
	protected boolean repeating;

	final synchronized String getPayload() {
		return payload;
	}

	abstract String getUrl();

	abstract void report();

	synchronized void onFailure() {
		failureCount++;
		inProgress = false;
	}

	synchronized void onSuccess(String payload) {
		failureCount = 0;
		inProgress = false;
	}

	final synchronized boolean checkNetworkBlocked() {
		blocked = !NetworkMonitor.getInstance().isConnected();
		return !blocked;
	}

	final long getBackoffMillis() {
		// Computed as 1000 * 2^failureCount, so 0 failures give 1 s and 5 give 32 s.
		return (long) (1000 * Math.pow(2, failureCount));
	}

	final boolean isBlocked() {
		return blocked;
	}

	final void resetFailures() {
		// Skipped while an upload is outstanding, so that upload's onFailure still counts from the
		// current value.
		if (!inProgress) {
			failureCount = 0;
		}
	}
}
