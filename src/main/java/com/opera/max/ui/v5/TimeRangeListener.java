/*
 * Receives a span with its saved and used totals when a timeline entry is selected or its totals
 * change.
 */
package com.opera.max.ui.v5;

import com.opera.max.core.util.TimeSpan;

public interface TimeRangeListener {
    void onSelected(TimeSpan span, long saved, long used);
}
