/*
 * Holds the usage trackers that receive batches of usage ranges and network-state events.
 * updateAll feeds each batch to every tracker, and drops any tracker whose collectRanges returns
 * false after detaching its listener. applyPolicy forwards a network state to each tracker that
 * remains.
 */
package com.opera.max.core.web;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class PolicyRegistry {
    private final List<AbstractUsageTracker> entries = new ArrayList<AbstractUsageTracker>();

    public final void updateAll(Map<Long, List<UsageRange>> flow) {
        Iterator<AbstractUsageTracker> entriesIterator = entries.iterator();
        while (entriesIterator.hasNext()) {
            AbstractUsageTracker trackerBase = entriesIterator.next();
            if (!trackerBase.collectRanges(flow)) {
                trackerBase.setListener(null);
                // Removing through the iterator lets the list shrink during the walk without a
                // ConcurrentModificationException.
                entriesIterator.remove();
            }
        }
    }

    public final void applyPolicy(NetworkState networkState) {
        for (final AbstractUsageTracker trackerBase : entries) {
            trackerBase.handleEvent(networkState);
        }
    }

    /**
     * The listener is always set, but the tracker is listed only if the listener is non-null and
     * its source is absent or tracked; otherwise it gets no updates.
     */
    public final void addEntry(AbstractUsageTracker trackerBase, MainThreadDispatcher listener) {
        assert !entries.contains(trackerBase);

        if (listener != null && (trackerBase.source == null || trackerBase.source.isTracked())) {
            entries.add(trackerBase);
        }

        trackerBase.setListener(listener);
    }

    public final boolean removeEntry(AbstractUsageTracker trackerBase) {
        trackerBase.setListener(null);
        // The listener is cleared even when the tracker was not registered; the result tells
        // whether it was.
        return entries.remove(trackerBase);
    }
}
