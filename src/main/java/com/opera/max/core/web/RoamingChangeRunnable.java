/*
 * Deferred task that samples mobile traffic on a background AsyncTask, attributing the sample to
 * the given roaming state with the VPN flag always false.
 */
package com.opera.max.core.web;

final class RoamingChangeRunnable implements Runnable {

	final WebTrafficTracker tracker;
	final RoamingState roaming;
	final boolean vpnActive;
	
	RoamingChangeRunnable(WebTrafficTracker tracker, RoamingState roaming) {
		this.tracker = tracker;
		this.roaming = roaming;
		vpnActive = false;
	}
	
	@Override
	public final void run() {
        TrafficSampleTask task = new TrafficSampleTask(tracker);
        task.execute(new SampleArgs(tracker, roaming, vpnActive));
	}
}
