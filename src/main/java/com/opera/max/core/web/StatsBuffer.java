/*
 * Usage tracker that holds ranges and network-state events until a consumer drains them. Before
 * preparation it can be seeded with load or copyFrom, each of which calls finishPreparation. After
 * that, collectRanges merges ranges that pass isAllowed and the TrafficRule filter into
 * pendingEntries, and handleEvent appends allowed events to pendingItems. drainTo hands deep
 * copies of the ranges, plus the events, to the caller and then calls clearPending; each of these
 * methods is synchronized on the buffer.
 */
package com.opera.max.core.web;

import com.opera.max.core.util.TimeSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public final class StatsBuffer extends AbstractUsageTracker {
    /**
     * Standard assert-keyword pattern: true when assertions are disabled for TrafficRecordBase, in
     * which case the precondition checks below are skipped.
     */
    private static final boolean assertionsOff = !TrafficRecordBase.class.desiredAssertionStatus();
    private Map<Long, List<UsageRange>> pendingEntries = new HashMap();
    private List<NetworkState> pendingItems = new ArrayList();
    private final TrafficRule filter;

    public StatsBuffer(TimeSpan period, TrafficRule filter) {
        super(period);
        this.filter = filter;
    }

    /**
     * The targets are cleared first, so their earlier contents are lost. Each range is copied with
     * the UsageRange copy constructor, keys with empty lists are left out, and events are added as
     * the same objects.
     */
    public final synchronized void drainTo(Map<Long, List<UsageRange>> targetEntries, List<NetworkState> targetItems) {
        targetEntries.clear();
        targetItems.clear();
        for (Entry<Long, List<UsageRange>> current : this.pendingEntries.entrySet()) {
            List<UsageRange> copies = new ArrayList();
            for (UsageRange usageRange : current.getValue()) {
                copies.add(new UsageRange(usageRange));
            }
            if (!copies.isEmpty()) {
                targetEntries.put(current.getKey(), copies);
            }
        }
        targetItems.addAll(this.pendingItems);
        clearPending();
    }

    public final synchronized void load(Map<Long, List<UsageRange>> entries, List<NetworkState> items) {
        // With assertions on, a call after preparation or with pending ranges throws; with them
        // off, a prepared buffer ignores the call. The given collections are adopted as they are,
        // not copied.
        if (assertionsOff || !(this.prepared || this.pendingEntries.size() != 0)) {
            if (!this.prepared) {
                this.pendingEntries = entries;
                this.pendingItems = items;
                finishPreparation();
            }
        } else {
            throw new AssertionError();
        }
    }

    public final synchronized void copyFrom(StatsBuffer other) {
        if (assertionsOff || !(this.prepared || this.pendingEntries.size() != 0)) {
            if (!this.prepared) {
                // Takes over the other buffer's collections and gives it fresh empty ones, so the
                // two buffers do not share a list afterwards.
                this.pendingEntries = other.pendingEntries;
                this.pendingItems = other.pendingItems;
                other.pendingEntries = new HashMap();
                other.pendingItems = new ArrayList();
                finishPreparation();
            }
        } else {
            throw new AssertionError();
        }
    }

    @Override
    protected final synchronized boolean collectRanges(Map<Long, List<UsageRange>> map) {
        boolean allMonitored;
        allMonitored = true;
        // Before preparation nothing is merged and the method returns true.
        if (this.prepared) {
            boolean merged = false;
            boolean collected = false;
            for (Entry<Long, List<UsageRange>> current : map.entrySet()) {
                long suid = current.getKey().longValue();
                if (isAllowed(suid)) {
                    for (UsageRange usageRange : current.getValue()) {
                        if (TrafficRule.matches(this.filter, usageRange)) {
                            // A result of 2 sets flagged, any non-zero result counts as collected,
                            // and together they trigger at most one notifyChanged per call.
                            int result = usageRange.mergeInto(this.pendingEntries, suid, true);
                            merged |= result == 2;
                            collected |= result != 0;
                        }
                    }
                } else {
                    // One disallowed key makes the whole call return false, while the allowed keys
                    // are still merged.
                    allMonitored = false;
                }
            }
            if (merged) {
                this.flagged = true;
            }
            if (collected) {
                notifyChanged();
            }
        }
        return allMonitored;
    }

    @Override
    protected final synchronized void handleEvent(NetworkState stateEvent) {
        // Checked against the event's timestamp; disallowed events are dropped.
        if (isAllowed(stateEvent.timestamp)) {
            this.pendingItems.add(stateEvent);
            notifyChanged();
        }
    }
}
