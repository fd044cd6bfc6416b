package com.opera.max.core.web;

/**
 * Last cumulative byte counts per UID. They stay zero until growth is first seen.
 */
final class UidCounters {
    public long rxBytes = 0;
    public long txBytes = 0;
}
