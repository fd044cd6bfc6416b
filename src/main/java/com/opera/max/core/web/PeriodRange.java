/*
 * Immutable window from startMillis to endMillis, plus a cached flag that decides how
 * WebUsageTracker updates its uid cache.
 */
package com.opera.max.core.web;

final class PeriodRange {
    public final boolean cached;
    public final long endMillis;
    public final long startMillis;

    public PeriodRange(long startMillis, long endMillis, boolean cached) {
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.cached = cached;
    }
}
