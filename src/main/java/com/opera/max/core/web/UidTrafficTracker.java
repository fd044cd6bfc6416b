/*
 * Accumulates per-bucket received, quota and sent totals from batches of usage ranges, keyed by
 * bucket id. collectRanges ignores input until the tracker is prepared. setStats or takeStatsFrom
 * prepare it by installing a seeded map and calling finishPreparation. After that, each allowed
 * range that matches the rule is clamped to non-negative values and added. snapshot and getStats
 * call clearPending when they hand out the totals.
 */
package com.opera.max.core.web;

import android.util.SparseArray;

import com.opera.max.core.util.TimeSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UidTrafficTracker extends AbstractUsageTracker {

    /**
     * setStats and takeStatsFrom replace this reference, and getStats reads it without the lock.
     */
    protected volatile SparseArray<TrafficTotalsWithExtra> uidStats;

    /**
     * May be null, which matches every range.
     */
    private final TrafficRule filter;

    public UidTrafficTracker(TimeSpan trackInterval, TrafficRule filter) {
        super(trackInterval);
        this.uidStats = new SparseArray<TrafficTotalsWithExtra>();
        this.filter = filter;
    }

    public final synchronized List<TrafficBucket> snapshot(boolean applications) {
        List<TrafficBucket> result = new ArrayList<TrafficBucket>();
        for (int i = 0; i < uidStats.size(); i++) {
            TrafficBucket uidBucket = uidStats.valueAt(i);
            // With applications false, uids that ApplicationManager.isSpecialUid reports are left
            // out.
            if (applications || !ApplicationManager.isSpecialUid(uidBucket.getBucketId())) {
                // Copies each bucket so callers never hold the live counters.
                result.add(new TrafficBucket(uidBucket.getBucketId(),
                        uidBucket.getReceived(),
                        uidBucket.getQuota(),
                        uidBucket.getSent()));
            }
        }
        clearPending();
        return result;
    }

    public final List<TrafficBucket> readUsage() {
        return snapshot(true);
    }

    @Override
    protected final synchronized boolean collectRanges(Map<Long, List<UsageRange>> flow) {
        // Before preparation it returns true so the registry keeps the tracker, but ranges passed
        // in now are dropped, not buffered.
        if (!prepared) {
            return true;
        }

        boolean changed = false;
        boolean filteredOut = false;

        for (Map.Entry<Long, List<UsageRange>> flowEntry : flow.entrySet()) {
            // A disallowed key only marks filteredOut, and the remaining keys are still processed.
            if (isAllowed(flowEntry.getKey())) {
                for (UsageRange item : flowEntry.getValue()) {
                    if (TrafficRule.matches(filter, item)) {
                        int bucketId = item.extent.getBucketId();
                        long received = item.extent.getReceived();
                        long sent = item.extent.getSent();
                        long quota = item.extent.getQuota();

                        // Negative values become zero. For example, received -5 and sent 10 add 0
                        // and 10.
                        if (received < 0)
                            received = 0;

                        if (sent < 0)
                            sent = 0;

                        if (quota < 0)
                            quota = 0;

                        // A range whose values are all zero creates no entry and does not count as
                        // a change.
                        if (received != 0 || sent != 0 || quota != 0) {
                            changed = true;

                            TrafficBucket bucket = uidStats.get(bucketId);

                            if (bucket != null) {
                                bucket.add(received, quota, sent);
                            } else {
                                // A new bucket starts with 0 in its extra field; flagged is set
                                // only when a new bucket appears.
                                uidStats.put(bucketId, new TrafficTotalsWithExtra(bucketId, received, quota, sent, 0));
                                flagged = true;
                            }
                        }
                    }
                }
            } else {
                filteredOut = true;
            }
        }

        if (changed) {
            notifyChanged();
        }

        // False makes PolicyRegistry.updateAll unregister this tracker and clear its listener.
        return !filteredOut;
    }

    /**
     * Returns the live array itself, not a copy.
     */
    public final SparseArray<TrafficTotalsWithExtra> getStats() {
        clearPending();
        return uidStats;
    }

    public final synchronized void setStats(SparseArray<TrafficTotalsWithExtra> uidStats) {
        // Only a call made before preparation takes effect; with assertions off, later calls do
        // nothing.
        assert !prepared && this.uidStats.size() == 0;
        if (!prepared) {
            this.uidStats = uidStats;
            finishPreparation();
        }
    }

    public final synchronized void takeStatsFrom(UidTrafficTracker uidTracker) {
        assert !prepared && this.uidStats.size() == 0;

        if (!prepared) {
            this.uidStats = uidTracker.uidStats;
            // The source tracker gets a fresh empty map, so the two never share one array.
            uidTracker.uidStats = new SparseArray<TrafficTotalsWithExtra>();
            finishPreparation();
        }
    }
}
