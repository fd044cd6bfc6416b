/*
 * Describes a start and end time with a TrafficRecord, and merges such ranges into a map of lists
 * per uid. A range whose extent matches an existing one is folded into it and the times are
 * widened; otherwise the range is appended.
 */
package com.opera.max.core.web;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class UsageRange {

    public long start;
    public long end;
    public final TrafficRecord extent;

    public UsageRange(long start, long end, TrafficRecord extent, boolean hazardousShare) {
        this.start = start;
        this.end = end;
        // Wrapping the record in a new TrafficRecord means this range does not hold the caller's
        // instance.
        if (hazardousShare) {
            this.extent = new TrafficRecord(extent);
        } else {
            this.extent = extent;
        }
    }

    /**
     * The private and copy constructors always pass true, so they never reuse the given record
     * instance.
     */
    private UsageRange(long start, long end, TrafficRecord extent) {
        this(start, end, extent, true);
    }

    public UsageRange(long time, TrafficRecord extent) {
        this(time, time, extent);
    }

    public UsageRange(UsageRange other) {
        this(other.start, other.end, other.extent);
    }

    /**
     * Returns 0 for an empty extent, 1 if a matching range already
     * exists and 2 if this range was added.
     */
    public int mergeInto(Map<Long, List<UsageRange>> apps, long uid, boolean hazardousShare) {
        if (extent.isEmpty()) {
            return 0;
        }

        List<UsageRange> usages = apps.get(uid);
        int result;

        if (usages != null) {
            boolean found = false;
            for (UsageRange usage : usages) {
                if (usage.extent.sameAs(extent)) {
                    // Times widen only when add succeeds. Example: an existing range from 10 to 20
                    // merged with one from 5 to 15 becomes 5 to 20.
                    if (usage.extent.sameAs(extent)
                        && usage.extent.add(extent)
                    ) {
                        usage.start = Math.min(usage.start, start);
                        usage.end = Math.max(usage.end, end);
                    }
                    found = true;
                    break;
                }
            }

            if (found) {
                result = 1;
            } else {
                // With hazardousShare, a new range with a new record is stored, so later changes
                // to this one do not reach the map.
                usages.add(hazardousShare ? new UsageRange(this) : this);
                result = 2;
            }
        } else {
            usages = new ArrayList<UsageRange>();
            usages.add(hazardousShare ? new UsageRange(this) : this);
            apps.put(uid, usages);
            result = 2;
        }

        return result;
    }

}
