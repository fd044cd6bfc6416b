/*
 * Keeps a newest-first history of network-state segments and maps a timestamp and a record to the
 * PeriodRange where the record's usage belongs. Range starts are rounded down to 900000 ms
 * (15-minute) boundaries, and when a segment matches, the range never starts before that segment
 * began.
 */
package com.opera.max.core.web;

import java.util.ArrayList;
import java.util.List;

final class TimeSegmentQueue {
    private static final boolean assertionsOff = !WebUsageTracker.class.desiredAssertionStatus();
    private final List<NetworkState> segments;

    private TimeSegmentQueue() {
        this.segments = new ArrayList();
    }

    TimeSegmentQueue(byte b) {
        this();
    }

    public final void add(NetworkState segment) {
        // Re-adding the state already at the front does nothing; otherwise the state's older
        // entry, if any, is removed and the new segment goes to the front, so each state appears
        // at most once when only add changes the list.
        if (this.segments.isEmpty() || !this.segments.get(0).matchesState(segment)) {
            for (int i = 0; i < this.segments.size(); i++) {
                if (this.segments.get(i).matchesState(segment)) {
                    this.segments.remove(i);
                    break;
                }
            }
            this.segments.add(0, segment);
        }
    }

    public final PeriodRange findWindow(long timestamp, TrafficRecord record) {
        // With assertions enabled an empty history throws, so the empty branch below runs only
        // when they are off.
        if (assertionsOff || !this.segments.isEmpty()) {
            long endTime;
            if (this.segments.isEmpty()) {
                // Empty history gives a range from the quarter-hour floor to the timestamp:
                // 2000000 gives 1800000 to 2000000.
                endTime = timestamp - (timestamp % 900000);
                return new PeriodRange(endTime, timestamp, false);
            }

            NetworkState newestSegment = this.segments.get(0);
            // A timestamp earlier than the newest segment resets the history to that segment
            // restamped at the timestamp, discarding all older segments.
            if (timestamp < newestSegment.timestamp) {
                newestSegment = newestSegment.withTimestamp(timestamp);
                this.segments.clear();
                this.segments.add(newestSegment);
            }
            if (record.matchesState(newestSegment)) {
                // The current state matches: with the segment starting at 1900000 and timestamp
                // 2000000, the range is 1900000 to 2000000, since the segment began after the
                // floor of 1800000.
                return new PeriodRange(alignToQuarterHour(newestSegment.timestamp, timestamp), timestamp, false);
            }
            for (int i = 1; i < this.segments.size(); i++) {
                NetworkState oldSegment = this.segments.get(i);
                if (record.matchesState(oldSegment)) {
                    List list = this.segments;
                    int i2 = i - 1;
                    // An older matching segment ended 1 ms before the next newer one began. With
                    // [B at 2500000, A at 100000] and a record matching A, the end is 2499999, the
                    // start is max(100000, 1800000) = 1800000, and the third argument is true.
                    endTime = ((NetworkState) list.get(i2)).timestamp - 1;
                    long startTime = alignToQuarterHour(oldSegment.timestamp, endTime);
                    // Math.max keeps the end from falling before the start.
                    return new PeriodRange(startTime, Math.max(endTime, startTime), true);
                }
            }
            // When no segment matches, this returns the same range as a match on the newest
            // segment.
            return new PeriodRange(alignToQuarterHour(newestSegment.timestamp, timestamp), timestamp, false);
        }
        throw new AssertionError();
    }

    /**
     * Returns the later of the segment start and the end time rounded down to a multiple of 900000
     * ms.
     */
    private static long alignToQuarterHour(long inclusiveStartTime, long exclusiveEndTime) {
        return Math.max(inclusiveStartTime, exclusiveEndTime - (exclusiveEndTime % 900000));
    }
}
