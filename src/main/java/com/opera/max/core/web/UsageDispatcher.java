/*
 * Main-thread dispatch hook that turns each collector update into a usage delta for the tracker's
 * listener. Outside managed mode it also arms a one-minute follow-up sample.
 */
package com.opera.max.core.web;

final class UsageDispatcher extends MainThreadDispatcher {

	final WebTrafficTracker tracker;

    long lastTotal;
	
	UsageDispatcher(WebTrafficTracker tracker) {
		this.tracker = tracker;
		lastTotal = tracker.rxUsage + tracker.txUsage;
	}
	
	@Override
	public final void onDispatch(AbstractUsageTracker collector) {
		
		if (tracker.listener != null) {
			long total = tracker.collector.readUsage().getUsed();
			// Example: a previous total of 10,000 and a new total of 10,400 give a 400-byte delta.
			long diff = total - lastTotal;
			
			lastTotal = total;
        	
			tracker.listener.onUsage(diff);
		}
		
		if (!tracker.isManaged() && !tracker.scheduled) {
			
			tracker.scheduled = true;
	        
			tracker.handler.postDelayed(tracker.sampleTask, 60000L);
        }
	}
}
