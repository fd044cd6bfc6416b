/*
 * Totals the usage ranges that pass a traffic rule and carry an allowed timestamp, on top of a
 * seed total. addTotals must run first: until then the collector is unprepared and collectRanges
 * drops every batch. A batch that alters the total triggers notifyChanged, and readUsage returns a
 * copy after calling clearPending.
 */
package com.opera.max.core.web;

import java.util.List;
import java.util.Map;

import com.opera.max.core.util.TimeSpan;

public class FilteredUsageCollector extends AbstractUsageTracker {

	private final DataUsage totals = new DataUsage(0, 0, 0);
	private TrafficRule filter;
	
	public final synchronized void addTotals(DataUsage records) {
		assert !prepared && totals.isEmpty();
		
		// A call after preparation is ignored, so a late seed cannot overwrite totals already
		// collected.
		if (!prepared) {
			totals.set(records.getReceived(), records.getQuota(), records.getSent());
			finishPreparation();
		}
	}
	
	@Override
	protected final synchronized boolean collectRanges(Map<Long, List<UsageRange>> entries) {
		
		if (!prepared) {
			return true;
		}
		
		boolean allowed = true;
		boolean changed = false;
		
		for (Map.Entry<Long, List<UsageRange>> entry : entries.entrySet()) {
			long timestamp = entry.getKey();
			if (isAllowed(timestamp)) {
				
				List<UsageRange> usages = entry.getValue();
				
				for (UsageRange usage : usages) {
					if (TrafficRule.matches(filter, usage)) {
						changed |= totals.add(usage.extent);
					}
		        }
				
			} else {
				// Entries outside the allowed span are skipped, and the false return tells the
				// caller some were.
				allowed = false;
			}
		}
		
		if (changed) {
			notifyChanged();
		}
		
		return allowed;
	}
	
	private synchronized DataUsage snapshotAndReset() {
		DataUsage snapshot = new DataUsage(totals.received, totals.quota, totals.sent);
		clearPending();
		return snapshot;
	}
	
	public final DataUsage readUsage() {
		return snapshotAndReset();
	}
	
	public FilteredUsageCollector(TimeSpan timeSpan, TrafficRule filter) {
		super(timeSpan);
		this.filter = filter;
	}

	public FilteredUsageCollector() {
		
	}

	
}
