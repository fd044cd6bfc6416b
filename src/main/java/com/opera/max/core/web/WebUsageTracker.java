/*
 * Buffers per-period traffic in memory and writes it to the traffic database in batches.
 * groupByPeriod places each incoming record in a time window, either reused from a per-bucket
 * cache or found among network snapshots stored by saveSnapshot, and merges it into both the
 * pending map and a map returned to the caller. flush writes the pending map in one transaction
 * and pushes wifi and cellular totals to StatsCollector, either when forced or once size or age
 * limits are reached. The usage queries read the database and, except queryTotal, add ranges still
 * pending, so unflushed traffic shows up at once.
 */
package com.opera.max.core.web;

import android.content.Context;

import com.opera.max.core.interop.vpn.VpnSetting;
import com.opera.max.core.network.StatsCollector;
import com.opera.max.core.util.TimeSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WebUsageTracker {
    private final com.opera.max.core.database.TrafficDatabase database;
    private final com.opera.max.core.interop.vpn.VpnSettings interopDatabase;
    /**
     * Start of the age window for the current pending batch; groupByPeriod resets it to now when
     * recordsByPeriod was empty, and flush never moves it.
     */
    private long lastFlushMillis;
    /**
     * Network snapshots added by saveSnapshot and searched by findWindow to place a record in a
     * period.
     */
    private final TimeSegmentQueue recordBuffer = new TimeSegmentQueue((byte) 0);
    /**
     * Ranges not yet written, keyed by period start; cleared only after a flush whose database
     * write did not throw.
     */
    private final Map<Long, List<UsageRange>> recordsByPeriod = new HashMap<>();
    /**
     * Last window per bucket id, reused for records whose quota far exceeds their received bytes.
     */
    private final UidCache uidCache = new UidCache((byte) 0);
    /**
     * Used bytes added since the last flush; reaching 262144 makes the next unforced flush write.
     */
    private long pendingBytes;

    public WebUsageTracker(Context context) {
        this.database = new com.opera.max.core.database.TrafficDatabase(context);
        this.interopDatabase = com.opera.max.core.interop.vpn.VpnSettings.getInstance(context);
    }

    /**
     * Merges one record into map under periodStart and returns the list it used, so the caller can
     * pass it back in. That list is reused without a map lookup only when periodStart equals
     * lastPeriodStart. A range whose extent is sameAs the record gets the record's counters added
     * and its end pushed out to periodEnd; otherwise a new range is appended.
     */
    private static List<UsageRange> addRecord(Map<Long, List<UsageRange>> map, long periodStart, long periodEnd, TrafficRecord trafficRecord, List<UsageRange> list, long lastPeriodStart) {
        boolean merged = false;
        if (list == null || periodStart != lastPeriodStart) {
            list = map.get(periodStart);
        }
        if (list == null) {
            list = new ArrayList<>();
            list.add(new UsageRange(periodEnd, trafficRecord));
            map.put(periodStart, list);
        } else {
            Iterator<UsageRange> it = list.iterator();
            while (it.hasNext()) {
                UsageRange usageRange = it.next();
                if (usageRange.extent.sameAs(trafficRecord)) {
                    usageRange.extent.add(trafficRecord);
                    if (periodEnd > usageRange.end) {
                        usageRange.end = periodEnd;
                    }
                    merged = true;
                    break;
                }
            }
            if (!merged) {
                list.add(new UsageRange(periodEnd, trafficRecord));
            }
        }
        return list;
    }

    public final void open() {
        this.database.open();
    }

    /**
     * Places each record in a period, merges it into both the pending map and a fresh map that is
     * returned holding only this batch, then lets flush decide whether to write.
     */
    public final Map<Long, List<UsageRange>> groupByPeriod(List<TrafficRecord> list) {
        long currentTimeMillis = TimeSpan.currentTimeMillis();
        // Treated as on when no VPN settings object is available.
        int directOnFree = (this.interopDatabase == null || this.interopDatabase.isEnabled(VpnSetting.DIRECT_ON_FREE_NETWORK)) ? 1 : 0;
        // Captured before the loop so the flush age window restarts only when this batch begins a
        // new pending set.
        int wasEmpty = this.recordsByPeriod.size() == 0 ? 1 : 0;
        Map<Long, List<UsageRange>> hashMap = new HashMap<>();
        List<UsageRange> pendingList = null;
        List<UsageRange> resultList = null;
        long lastPeriodStart = 0;
        for (TrafficRecord trafficRecord : list) {
            PeriodRange periodRange = null;
            // Records with a large saving reuse a cached window: received is 0, or quota is at
            // least 262144 and at least 25 times received. Example: quota 300000 with received
            // 10000 gives 30 and qualifies; with received 20000 it gives 15 and does not. The
            // received == 0 test runs first, so the division never sees zero.
            if (trafficRecord.getQuota() > 0 && (trafficRecord.getReceived() == 0 || (trafficRecord.getQuota() >= 262144 && trafficRecord.getQuota() / trafficRecord.getReceived() >= 25))) {
                UidCache uidCache = this.uidCache;
                int bucketId = trafficRecord.getBucketId();
                RangeFilterPair rangeFilterPair = uidCache.uidCache.get(bucketId);
                // A cached window is the uid's last one and ends at or before the record that found
                // it, so only a window ahead of now (the clock went back) is dropped.
                if (!(rangeFilterPair == null || (rangeFilterPair.range.startMillis <= currentTimeMillis && rangeFilterPair.range.endMillis <= currentTimeMillis))) {
                    uidCache.uidCache.delete(bucketId);
                    rangeFilterPair = null;
                }
                if (rangeFilterPair != null) {
                    int flags = 1;
                    if (trafficRecord.isLimited()) {
                        flags = 3;
                    }
                    // The cached window's carrier and roaming are kept while the byte counts come
                    // from the current record; flags is 3 instead of 1 when the record is limited.
                    rangeFilterPair = new RangeFilterPair(rangeFilterPair.range, new TrafficRecord(bucketId, rangeFilterPair.window.getCarrier(), rangeFilterPair.window.getRoaming(), true, flags, trafficRecord.getReceived(), trafficRecord.getQuota(), trafficRecord.getSent()));
                }
                if (rangeFilterPair != null) {
                    periodRange = rangeFilterPair.range;
                    trafficRecord = rangeFilterPair.window;
                }
            }
            if (periodRange == null) {
                // Records that got no cached window are placed by the snapshot buffer.
                periodRange = this.recordBuffer.findWindow(currentTimeMillis, trafficRecord);
                UidCache uidCache2 = this.uidCache;
                // Only VPN traffic on cellular, or on any carrier when direct-on-free is off, that
                // is also metered or from a streaming uid, is remembered for reuse.
                if (trafficRecord.isVpnActive() && (trafficRecord.getCarrier().isCellular() || directOnFree == 0) && (trafficRecord.getMetered() || ApplicationManager.getInstance().isStreamingUid(trafficRecord.getBucketId()))) {
                    int bucketId2 = trafficRecord.getBucketId();
                    // A window that is not cached always replaces the entry; a cached one replaces
                    // it only when there is no entry or it starts or ends later, so an older
                    // window cannot overwrite a newer one.
                    if (!periodRange.cached) {
                        uidCache2.uidCache.put(bucketId2, new RangeFilterPair(periodRange, trafficRecord));
                    } else {
                        RangeFilterPair rangeFilterPair2 = uidCache2.uidCache.get(bucketId2);
                        if (rangeFilterPair2 == null || periodRange.startMillis > rangeFilterPair2.range.startMillis || periodRange.endMillis > rangeFilterPair2.range.endMillis) {
                            uidCache2.uidCache.put(bucketId2, new RangeFilterPair(periodRange, trafficRecord));
                        }
                    }
                }
            }
            // Both maps receive the same record, and each keeps its own list cursor between
            // iterations.
            pendingList = addRecord(this.recordsByPeriod, periodRange.startMillis, periodRange.endMillis, trafficRecord, pendingList, lastPeriodStart);
            resultList = addRecord(hashMap, periodRange.startMillis, periodRange.endMillis, trafficRecord, resultList, lastPeriodStart);
            // Remembered so the next record in the same period skips the map lookup in addRecord.
            lastPeriodStart = periodRange.startMillis;
            this.pendingBytes = trafficRecord.getUsed() + this.pendingBytes;
        }
        // If the map already held ranges the older start is kept, unless the clock went back, in
        // which case now is taken instead.
        this.lastFlushMillis = wasEmpty != 0 ? currentTimeMillis : Math.min(currentTimeMillis, this.lastFlushMillis);
        flush(false);
        return hashMap;
    }

    /**
     * The snapshot joins recordBuffer only after the insert succeeds, so a failed insert leaves
     * what findWindow sees unchanged.
     */
    public final void saveSnapshot(NetworkState networkState) {
        this.database.beginTransaction();
        try {
            this.database.insertState(networkState);
            this.database.setTransactionSuccessful();
            this.recordBuffer.add(networkState);
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Writes the totals through insertScreenlock in their own transaction; nothing held in memory
     * changes.
     */
    public final void saveRecord(TrafficTotals trafficTotals) {
        this.database.beginTransaction();
        try {
            this.database.insertScreenlock(trafficTotals);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * With force false, writes only if pending bytes reach 262144, the clock is behind
     * lastFlushMillis, or 60000 ms have passed since it. Example: 100000 pending bytes after 30 s
     * stay in memory; after 70 s they are written. An empty pending map is never written.
     */
    public final void flush(boolean force) {
        if (this.recordsByPeriod.size() != 0) {
            if (!force) {
                long now = TimeSpan.currentTimeMillis();
                force = this.pendingBytes >= 262144 || now < this.lastFlushMillis || now - this.lastFlushMillis >= 60000;
            }
            if (force) {
                // Totals are summed before the write: wifi ranges add used bytes to wifi traffic,
                // every other carrier adds used bytes to cell traffic and free bytes to cell
                // saved.
                long cellSaved = 0;
                long cellTraffic = 0;
                long wifiTraffic = 0;
                for (Map.Entry<Long, List<UsageRange>> value : this.recordsByPeriod.entrySet()) {
                    for (UsageRange usageRange : value.getValue()) {
                        if (usageRange.extent.getCarrier().isWifi()) {
                            wifiTraffic += usageRange.extent.getUsed();
                        } else {
                            cellTraffic += usageRange.extent.getUsed();
                            cellSaved += usageRange.extent.getFree();
                        }
                    }
                }
                // Stats are pushed after the database write. If the write throws, the pending
                // records and byte count are kept and no stats are pushed.
                this.database.beginTransaction();
                try {
                    for (Map.Entry<Long, List<UsageRange>> entry : this.recordsByPeriod.entrySet()) {
                        long longValue = entry.getKey().longValue();
                        for (UsageRange usageRange2 : entry.getValue()) {
                            // Each range is stored under its period start.
                            this.database.recordTraffic(longValue, usageRange2);
                        }
                    }
                    this.database.setTransactionSuccessful();
                } finally {
                    this.database.endTransaction();
                }
                this.pendingBytes = 0;
                this.recordsByPeriod.clear();
                StatsCollector instance = StatsCollector.getInstance();
                instance.addWifiTraffic(wifiTraffic);
                instance.addCellTraffic(cellTraffic);
                instance.addCellSaved(cellSaved);
                instance.flushStore();
            }
        }
    }

    /**
     * Database totals for the span and rule come first, then pending ranges are added, so
     * unflushed traffic is included.
     */
    public final UidTrafficTracker queryUsage(TimeSpan timeSpan, TrafficRule trafficRule, boolean z) {
        UidTrafficTracker uidTrafficTracker = new UidTrafficTracker(timeSpan, trafficRule);
        uidTrafficTracker.setStats(this.database.getTrafficTotals(timeSpan, trafficRule, z));
        uidTrafficTracker.collectRanges(this.recordsByPeriod);
        return uidTrafficTracker;
    }

    /**
     * Reads only the database, so ranges still in recordsByPeriod are not counted here.
     */
    public final SparseArrayHolder queryTotal(com.opera.max.core.util.TimeSpan timeSpan, TrafficRule trafficRule) {
        return new SparseArrayHolder(this.database.getCellularUsage(timeSpan, trafficRule));
    }

    public final com.opera.max.core.web.DataUsage getDataUsage(com.opera.max.core.util.TimeSpan timeSpan, TrafficRule trafficRule) {
        com.opera.max.core.web.DataUsage dataUsage = this.database.getTotals(timeSpan, trafficRule);
        for (Map.Entry<Long, List<UsageRange>> entry : this.recordsByPeriod.entrySet()) {
            // Pending ranges are chosen by period start alone; a null span takes all of them.
            if (timeSpan == null || timeSpan.contains(entry.getKey().longValue())) {
                for (UsageRange usageRange : entry.getValue()) {
                    if (TrafficRule.matches(trafficRule, usageRange)) {
                        dataUsage.add(usageRange.extent);
                    }
                }
            }
        }
        return dataUsage;
    }

    /**
     * Returns one TimedRecord per period that starts at or after the span start, newest first.
     * Example, if addDays shifts by whole days: with DAILY and a span exactly three days long,
     * offsets -1, -2 and -3 give three entries, and -4 lands before the start and ends the loop.
     */
    public final List<TimedRecord> getPeriodUsage(com.opera.max.core.util.TimeSpan timeSpan, Period period, TrafficRule trafficRule) {
        long start = timeSpan.getStart();
        long end = timeSpan.getEnd();
        List<TimedRecord> list = new ArrayList<>();
        int offset = -1;
        // Walks back one period at a time from the end until the start is passed.
        while (true) {
            long periodStart = shiftPeriod(period, end, offset);
            if (periodStart < start) {
                return list;
            }
            // Each span runs from periodStart to one period later, so its length follows addDays
            // or addMonths.
            com.opera.max.core.util.TimeSpan periodSpan = new com.opera.max.core.util.TimeSpan(periodStart, shiftPeriod(period, periodStart, 1) - periodStart);
            com.opera.max.core.web.DataUsage usage = getDataUsage(periodSpan, trafficRule);
            list.add(new TimedRecord(periodSpan, usage.getReceived(), usage.getQuota(), usage.getSent()));
            offset--;
        }
    }

    /**
     * Only DAILY and MONTHLY are handled; with assertions off any other period yields -1, which
     * for a non-negative start makes getPeriodUsage return an empty list.
     */
    private static long shiftPeriod(Period period, long time, int count) {
        long shifted;
        if (period == Period.DAILY) {
            shifted = com.opera.max.core.util.TimeSpan.addDays(time, count);
        } else if (period == Period.MONTHLY) {
            shifted = com.opera.max.core.util.TimeSpan.addMonths(time, count);
        } else {
            assert false;
            shifted = -1L;
        }
        return shifted;
    }

    /**
     * Database records and states for the span are loaded first, then pending ranges are added.
     */
    public final StatsBuffer getUsageHistory(com.opera.max.core.util.TimeSpan timeSpan, TrafficRule trafficRule) {
        StatsBuffer statsBuffer = new StatsBuffer(timeSpan, trafficRule);
        statsBuffer.load(this.database.getRecords(timeSpan, trafficRule), this.database.getStates(timeSpan));
        statsBuffer.collectRanges(this.recordsByPeriod);
        return statsBuffer;
    }

    public static void initialize() {
    }

    /**
     * Switching to a different IMSI first forces a flush, so pending traffic is written before the
     * database switches; the looked-up id is returned either way.
     */
    public final int selectImsi(String imsi) {
        int imsiId = queryImsiId(imsi);
        if (imsiId != this.database.getImsiId()) {
            flush(true);
            this.database.selectImsiId(imsi);
        }
        return imsiId;
    }

    public final int queryImsiId(String imsi) {
        return this.database.queryImsiId(imsi);
    }
}
