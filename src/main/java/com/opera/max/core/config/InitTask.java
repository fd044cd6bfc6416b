/*
 * Takes baseline CPU-time and traffic byte counts into the owning ResourceMonitor, then schedules
 * its sample task every samplePeriod seconds, so the first sample measures the change since start
 * rather than since boot.
 */
package com.opera.max.core.config;

import android.net.TrafficStats;

import java.util.concurrent.TimeUnit;

final class InitTask implements Runnable {

	final ResourceMonitor owner;
	
	InitTask(ResourceMonitor owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		owner.lastProcessCpu = ResourceMonitor.readProcessCpuTime(android.os.Process.myPid());
		owner.lastCpuTotal = ResourceMonitor.readTotalCpuTime();
		owner.lastMobileBytes = TrafficStats.getMobileRxBytes()+TrafficStats.getMobileTxBytes();
		owner.lastTotalBytes = TrafficStats.getTotalRxBytes()+TrafficStats.getTotalTxBytes();
		owner.scheduler.scheduleAtFixedRate(owner.sampleTask, owner.samplePeriod, owner.samplePeriod, TimeUnit.SECONDS);		
	}
}
