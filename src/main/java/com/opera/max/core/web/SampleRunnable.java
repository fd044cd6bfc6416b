/*
 * Runnable the tracker posts on its main-thread handler to start one traffic sample when it runs.
 */
package com.opera.max.core.web;

final class SampleRunnable implements Runnable {

	final WebTrafficTracker tracker;
	final WebUsageManager manager;
	
	SampleRunnable(WebTrafficTracker tracker, WebUsageManager manager) {
		this.tracker = tracker;
		this.manager = manager;
	}
	
	@Override
	public final void run() {
		tracker.sampleTraffic();
	}
}
