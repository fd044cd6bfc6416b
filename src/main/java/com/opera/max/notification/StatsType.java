/*
 * Names five statistics kinds. Each is tied to the class that supplies its data and maps to the
 * time span it covers.
 */
package com.opera.max.notification;

import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.FilteredUsageCollector;
import com.opera.max.core.web.UidTrafficTracker;

enum StatsType {
    ThisMonthStats(FilteredUsageCollector.class),
    ThisWeekStats(FilteredUsageCollector.class),
    ToDayStats(FilteredUsageCollector.class),
    AppsTodayStats(UidTrafficTracker.class),
    AppsThisWeekStats(UidTrafficTracker.class);
    
    /**
     * FilteredUsageCollector for the three overall kinds and UidTrafficTracker for the two per-app
     * kinds.
     */
    Class dataClass;

    private StatsType(Class dataClass2) {
        this.dataClass = dataClass2;
    }

    /**
     * The two today kinds map to TimeSpan.today(), the two week kinds to thisWeek() and
     * ThisMonthStats to thisMonth(). The default branch repeats the month case and is reached by
     * no current constant.
     */
    final TimeSpan getPeriod() {
        TimeSpan timeSpan;
        switch (this) {
            case ToDayStats:
            case AppsTodayStats:
                timeSpan = TimeSpan.today();
                break;
            case ThisWeekStats:
            case AppsThisWeekStats:
                timeSpan = TimeSpan.thisWeek();
                break;
            case ThisMonthStats:
                timeSpan = TimeSpan.thisMonth();
                break;
            default:
                timeSpan = TimeSpan.thisMonth();
                break;
        }
        return timeSpan;
    }
}
