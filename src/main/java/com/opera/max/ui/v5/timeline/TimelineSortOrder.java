/*
 * Which item timestamp TimelineComparator sorts by: display start or display end.
 */
package com.opera.max.ui.v5.timeline;

public enum TimelineSortOrder {
    BY_START,
    BY_END
}
