/*
 * Background task that reads the device's mobile byte counters. When they have grown since the
 * last sample, it reports to the usage manager the part the cellular collector has not already
 * counted.
 */
package com.opera.max.core.web;

import android.net.TrafficStats;
import android.os.AsyncTask;

final class TrafficSampleTask extends AsyncTask<SampleArgs, Object, Object> {

	final WebTrafficTracker tracker;
	
	TrafficSampleTask(WebTrafficTracker tracker) {
		this.tracker = tracker;
	}
	
	@Override
	protected final Object doInBackground(SampleArgs... args) {
		SampleArgs arg = args[0];
		
		long rx = TrafficStats.getMobileRxBytes(); 
		long tx = TrafficStats.getMobileTxBytes();
		long addRx = rx - tracker.baseRx - tracker.lastRxTotal;
		long addTx = tx - tracker.baseTx - tracker.lastTxTotal;
		
		DataUsage total = tracker.collector.readUsage();
		
		// Nothing is reported or saved unless at least one counter grew since the previous sample.
		if (addRx > 0 || addTx > 0) {
			
			// Example: counters 5,000 above baseline with 3,000 already collected gives 2,000 to
			// report; a negative result is clamped to 0.
			long reportRx = (rx - tracker.baseRx) - total.getReceived();
			long reportTx = (tx - tracker.baseTx) - total.getSent();
			
			if (reportRx < 0) {
				reportRx = 0;
			}
			if (reportTx < 0) {
				reportTx = 0;
			}
			
			if (reportRx > 0 || reportTx > 0) {
				tracker.adjuster.addRoamingTraffic(arg.roaming, arg.vpnActive, reportRx, reportTx);
			}
			
			// Remember growth since baseline so the next sample measures only new traffic.
			tracker.lastRxTotal = rx - tracker.baseRx;
			tracker.lastTxTotal = tx - tracker.baseTx;
			
			tracker.saveBaseline(rx, tx);
		}
		
		return null;
	}
	
}
