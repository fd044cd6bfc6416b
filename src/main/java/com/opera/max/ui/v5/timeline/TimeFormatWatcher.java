/*
 * Tracks the device's 24-hour clock setting and, on update code 2, refreshes the timeline adapter
 * only when that setting differs from the last one seen.
 */
package com.opera.max.ui.v5.timeline;

import android.content.Context;
import android.text.format.DateFormat;

import com.opera.max.core.web.IntCallback;

final class TimeFormatWatcher extends IntCallback {
    final TimelineView timeline;
    private boolean is24Hour;

    public TimeFormatWatcher(TimelineView timelineView, Context context) {
        timeline = timelineView;
        is24Hour = DateFormat.is24HourFormat(context);
    }

    @Override
    public final void onResult(int updateCode) {
        if (updateCode == 2 && is24Hour != DateFormat.is24HourFormat(timeline.getContext())) {
            // Flipping the flag is enough, because the check above proved the setting now differs.
            is24Hour = !is24Hour;
            timeline.refreshAdapter();
        }
    }
}
