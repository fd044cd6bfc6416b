/*
 * The four header fields of a timeline entry.
 */
package com.opera.max.ui.v5;

enum TimelineHeaderField {
    SPAN_START,
    DAYS,
    TITLE_SHOW_DATE,
    TITLE_SHOW_USED
}
