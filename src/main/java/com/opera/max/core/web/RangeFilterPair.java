/*
 * Immutable pairing of a PeriodRange with a TrafficRecord.
 */
package com.opera.max.core.web;

final class RangeFilterPair {
    public final PeriodRange range;
    public final TrafficRecord window;

    public RangeFilterPair(PeriodRange range, TrafficRecord window) {
        this.range = range;
        this.window = window;
    }
}
