/*
 * Answers cellular traffic queries. It builds a TrafficRule from an operator id and an optional
 * uid, then reads WebUsageManager trackers or stats buffers over a TimeSpan. queryUsageMap returns
 * records per app keyed by storage key, and queryUsage returns one record for a uid.
 * queryUsageSeries splits the range into interval buckets and shares each usage range out by its
 * overlap with each bucket. open calls RoamingMonitor.getInstance once and sets a flag, which
 * close clears.
 */
package com.opera.max.core.order;

import android.text.TextUtils;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.ApplicationManager;
import com.opera.max.core.web.AppRecord;
import com.opera.max.core.web.AppStateFilter;
import com.opera.max.core.web.CarrierType;
import com.opera.max.core.web.NetworkState;
import com.opera.max.core.web.RoamingMonitor;
import com.opera.max.core.web.StatsBuffer;
import com.opera.max.core.web.TrafficBucket;
import com.opera.max.core.web.TrafficRule;
import com.opera.max.core.web.TriState;
import com.opera.max.core.web.UidTrafficTracker;
import com.opera.max.core.web.UsageRange;
import com.opera.max.core.web.WebUsageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TrafficServiceImpl implements TrafficMonitor {

    /**
     * The constructor opens the service itself, so the open that ServiceRegistry calls on lookup
     * finds started_ already set.
     */
    TrafficServiceImpl() {
        open();
    }

    @Override
    public final void refresh(final String operatorId) {
        // refresh only passes the operator id to WebUsageManager; it reads nothing.
        WebUsageManager.getInstance(ApplicationEnvironment.getAppContext()).setOperatorId(operatorId);
    }

    @Override
    public final Map queryUsageMap(
            String operatorId, long start, long end, boolean lockedUsage) {
        Map<Integer, TrafficRecord> stats = null;

        // uid -1 builds a rule covering all apps, with bucket id -3.
        TrafficRule query = buildQuery(operatorId, -1, lockedUsage);
        if (query != null) {
            TimeSpan period = TimeSpan.between(start, end);
            UidTrafficTracker tracker = WebUsageManager.getInstance(ApplicationEnvironment
                    .getAppContext()).getUidTraffic(period, query, null);
            List<TrafficBucket> traffics = tracker.readUsage();

            stats = new HashMap<>();
            ApplicationManager appManager = ApplicationManager.getInstance();
            for (TrafficBucket traffic : traffics) {
                // Skips negative bucket ids, apps with no record and apps whose storage key is
                // zero. Records are keyed by storage key, so buckets sharing a key keep only the
                // last one.
                if (traffic.getBucketId() >= 0) {
                    AppRecord app = appManager.getApp(traffic.getBucketId());
                    if (app != null && app.getStorageKey() != 0) {
                        TrafficRecord stat = new TrafficRecord();
                        stat.rxBytes = traffic.getReceived();
                        stat.txBytes = traffic.getSent();
                        // totalBytes comes from getFree, as in queryUsage and accumulate.
                        stat.totalBytes = traffic.getFree();
                        stat.uid = app.getStorageKey();
                        stats.put(stat.uid, stat);
                    }
                }
            }

            tracker.reset();
        }

        return stats;
    }

    @Override
    public final TrafficRecord queryUsage(
            String operatorId, int uid, long start, long end, boolean lockedUsage) {
        // Stays null when no rule can be built. Otherwise the record has zero counters if the
        // tracker returns nothing, and only the first bucket is used.
        TrafficRecord stats = null;

        TrafficRule query = buildQuery(operatorId, uid, lockedUsage);
        if (query != null) {
            TimeSpan period = TimeSpan.between(start, end);
            UidTrafficTracker tracker = WebUsageManager.getInstance(ApplicationEnvironment
                    .getAppContext()).getUidTraffic(period, query, null);
            List<TrafficBucket> traffics = tracker.readUsage();

            stats = new TrafficRecord();
            stats.uid = uid;
            if (traffics.size() > 0) {
                TrafficBucket traffic = traffics.get(0);
                stats.rxBytes = traffic.getReceived();
                stats.txBytes = traffic.getSent();
                stats.totalBytes = traffic.getFree();
            }
            tracker.reset();
        }

        return stats;
    }

    @Override
    public final TrafficRecord[] queryUsageSeries(
            String operatorId, int uid, long start, long end, long interval, boolean lockedUsage) {
        TrafficRecord[] statSeries = null;

        // When the interval covers the whole range, a single queryUsage record is returned instead
        // of buckets. For example, an interval of 3600000 over a range of 1800000 gives one
        // record.
        if (interval >= end - start) {
            TrafficRecord record = queryUsage(operatorId, uid, start, end, lockedUsage);
            if (record == null) {
                statSeries = null;
            } else {
                statSeries = new TrafficRecord[]{record};
            }
        } else {
            TrafficRule query = buildQuery(operatorId, uid, lockedUsage);
            if (query != null) {
                TimeSpan period = TimeSpan.between(start, end);
                StatsBuffer buffer = WebUsageManager.getInstance(ApplicationEnvironment
                        .getAppContext()).getStatsBuffer(period, query, null);

                Map<Long, List<UsageRange>> map = new HashMap<Long, List<UsageRange>>();
                List<NetworkState> lastRanges = new ArrayList<NetworkState>();
                // Usage ranges from the buffer are drained into map, grouped under Long keys, and
                // all of them are bucketed below.
                buffer.drainTo(map, lastRanges);

                statSeries = splitIntoBuckets(uid, map, period, interval);
            }
        }

        return statSeries;
    }

    @Override
    public final void open() {
        // started_ limits the RoamingMonitor call to the first open after construction or after
        // close.
        if (!started_) {
            RoamingMonitor.getInstance(ApplicationEnvironment.getAppContext());
            started_ = true;
        }
    }

    @Override
    public final void close() {
        if (started_) {
            started_ = false;
        }
    }

    /**
     * Returns null when a non-empty operatorId looks up as -2. An empty operatorId leaves the
     * IMSI id at -1.
     */
    private static TrafficRule buildQuery(String operatorId, int uid, boolean lockedUsage) {
        int imsiId = -1;
        if (!TextUtils.isEmpty(operatorId)) {
            imsiId = WebUsageManager.getInstance(ApplicationEnvironment.getAppContext())
                    .lookupImsiId(operatorId);
            if (imsiId == -2) {
                return null;
            }
        }

        // lockedUsage true accepts any locked state; false restricts the rule to TriState.ON.
        TriState appLockedUsage = lockedUsage ? TriState.ANY : TriState.ON;
        CarrierType carrierType = CarrierType.CARRIER_CELLULAR;
        TrafficRule trafficQuery = null;
        if (uid == -1) {
            trafficQuery = new TrafficRule(
                    -3,
                    new CarrierType[]{carrierType},
                    AppStateFilter.ANY,
                    imsiId,
                    appLockedUsage);
        } else {
            ApplicationManager appManager = ApplicationManager.getInstance();
            // If findApp cannot resolve the uid, or isSpecialUid flags it, the rule stays null and
            // the caller returns null.
            AppRecord appRecord = appManager.findApp(uid, 2);
            if (appRecord != null && !ApplicationManager.isSpecialUid(appRecord.getUid())) {
                int bucketId = appRecord.getUid();
                trafficQuery = new TrafficRule(
                        bucketId,
                        new CarrierType[]{carrierType},
                        AppStateFilter.ANY,
                        imsiId,
                        appLockedUsage);
            }
        }
        return trafficQuery;
    }

    /**
     * Adds the range's counters scaled by factor. The long fields truncate the sum; for example,
     * 1000 bytes at factor 0.333 adds 333.
     */
    private static void accumulate(TrafficRecord record, UsageRange usageRange, double factor) {
        record.rxBytes += usageRange.extent.getReceived() * factor;
        record.txBytes += usageRange.extent.getSent() * factor;
        record.totalBytes += usageRange.extent.getFree() * factor;
    }

    private static TrafficRecord[] newStats(int uid, int num) {
        TrafficRecord[] stats = new TrafficRecord[num];
        for (int i = 0; i < num; i++) {
            stats[i] = new TrafficRecord();
            stats[i].uid = uid;
        }
        return stats;
    }

    /**
     * Spreads each usage range over fixed buckets of bucketSpan, starting at the period start.
     * Example with period start 0 and span 4: a range from 2 to 6 gives bucketStart floor(2/4)=0
     * and bucketEnd ceil(6/4)=2. Bucket 0 gets (4-2)/4, half the range, and bucket 1 gets (6-4)/4,
     * the other half. Any exception discards the whole result.
     */
    private static TrafficRecord[] splitIntoBuckets(
            int uid, Map<Long, List<UsageRange>> rangeSets, TimeSpan period, long bucketSpan) {

        assert rangeSets != null && period != null;

        // The bucket count is the duration divided by the span, rounded up. A duration of 10 with
        // span 4 gives ceil(2.5)=3 buckets, the last only partly inside the period.
        TrafficRecord[] stats = newStats(uid, (int) Math.ceil((double) period.getDuration() / bucketSpan));
        try {
            for (List<UsageRange> ranges : rangeSets.values()) {
                for (UsageRange usageRange : ranges) {
                    long start = usageRange.start;
                    long end = usageRange.end;
                    // Ranges that start at or after the period end, or end before its start, are skipped.
                    if (start >= period.getEnd() || end < period.getStart())
                        continue;
                    // A range that starts before the period is clamped to bucket 0. Its time
                    // before the period still counts in the factor's denominator, so only the part
                    // inside the period is added.
                    int bucketStart = Math.max(0, (int) Math.floor((double) (start - period.getStart())
                            / bucketSpan));

                    // A zero-length range has no duration to divide, so all of its counters go to
                    // the bucket holding its start. Returning here also avoids dividing by zero
                    // below.
                    if (start == end) {
                        accumulate(stats[bucketStart], usageRange, 1);
                        continue;
                    }

                    // bucketEnd is capped at the bucket count, so a range running past the last
                    // bucket loses its share beyond it.
                    int bucketEnd = Math.min(stats.length,
                            (int) Math.ceil((double) (end - period.getStart()) / bucketSpan));

                    // Spread the range over the buckets it overlaps, in proportion to the overlap.
                    for (int i = bucketStart; i < bucketEnd; ++i) {
                        long bs = period.getStart() + i * bucketSpan;
                        long be = Math.min(bs + bucketSpan, end);
                        bs = Math.max(bs, start);
                        double factor = (double) (be - bs) / (end - start);
                        accumulate(stats[i], usageRange, factor);
                    }
                }
            }
        } catch (Exception ignored) {
            // A null result tells queryUsageSeries callers that no series could be built.
            stats = null;
        }
        return stats;
    }

    private boolean started_;

}
