/*
 * Splits rule-matching usage across a list of time-bounded records, adding each allowed batch to
 * the first record whose source range contains its timestamp. setRules must run before any batch
 * counts; until then collectRanges ignores its input. readUsage hands back the same list, not a
 * copy, and calls clearPending.
 */
package com.opera.max.core.web;

import java.util.List;
import java.util.Map;

import com.opera.max.core.util.TimeSpan;

public final class RuleFilteredUsageCollector extends AbstractUsageTracker {

	private List<TimedRecord> rules = null;
	private TrafficRule filter;
	
	public final synchronized void setRules(List<TimedRecord> newRules) {
		assert !prepared && rules == null;
		
		if (!prepared) {
			rules = newRules;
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
				
				for (TimedRecord rule : rules) {
					if (rule.source.contains(timestamp)) {
						List<UsageRange> usages = entry.getValue();
						
						for (UsageRange usage : usages) {
							if (TrafficRule.matches(filter, usage)) {
								changed |= rule.add(usage.extent);
							}
				        }
						
						// Stopping at the first match keeps a timestamp covered by overlapping
						// records from being counted twice; a timestamp no record covers is
						// dropped.
						break;
					}
				}
				
				
			} else {
				allowed = false;
			}
		}
		
		if (changed) {
			notifyChanged();
		}
		
		return allowed;
	}
	
	public final synchronized List<TimedRecord> readUsage() {
		List<TimedRecord> result = rules;
		clearPending();
		return result;
	}
	
	public RuleFilteredUsageCollector(TimeSpan timeSpan, TrafficRule filter) {
		super(timeSpan);
		this.filter = filter;
	}

	public RuleFilteredUsageCollector() {
		
	}

}
