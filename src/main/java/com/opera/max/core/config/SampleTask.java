/*
 * Scheduled by InitTask; each run takes one ResourceMonitor sample.
 */
package com.opera.max.core.config;

final class SampleTask implements Runnable {

	final ResourceMonitor owner;
	
	SampleTask(ResourceMonitor owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		owner.sample();
	}

}
