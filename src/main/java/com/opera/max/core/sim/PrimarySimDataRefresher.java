/*
 * On each main-thread run, refreshes the host's subscriptions and reposts the host's refreshTask.
 * That task is this same instance, so the refresh repeats every five seconds once started.
 */
package com.opera.max.core.sim;

import com.opera.max.core.util.ThreadUtils;

final class PrimarySimDataRefresher implements Runnable {
	final PrimarySimDataCall host;

	PrimarySimDataRefresher(PrimarySimDataCall host) {
		this.host = host;
	}
	
	@Override
	public final void run() {
		host.refreshSubscriptions();
		ThreadUtils.postToMainThreadDelayed(host.refreshTask, 5000L);
	}
}
