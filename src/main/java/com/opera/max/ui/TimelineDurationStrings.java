/*
 * Eagerly created singleton that caches four localized duration strings from the app resources.
 * loadStrings fills them on its first call and returns at once on later calls; until then the
 * fields stay null.
 */
package com.opera.max.ui;

import android.content.Context;

import com.opera.max.core.ApplicationEnvironment;
import com.drarino.max.sdk.R;

public final class TimelineDurationStrings {
    private static TimelineDurationStrings instance = new TimelineDurationStrings();
    private boolean loaded;
    private String yearsView = null;
    private String daysView = null;
    private String hourView = null;
    private String minuteView = null;

    public static TimelineDurationStrings getInstance() {
        return instance;
    }

    private TimelineDurationStrings() {
    }

    public final void loadStrings() {
        if (this.loaded) {
            return;
        }

        // The flag is set before loading, so if a resource lookup fails, later calls do not retry
        // it.
        this.loaded = true;
        Context context = ApplicationEnvironment.getAppContext();
        this.yearsView = context.getResources().getString(R.string.v2_timeline_duration_years);
        this.daysView = context.getResources().getString(R.string.v2_timeline_duration_days);
        this.hourView = context.getResources().getString(R.string.v2_timeline_duration_hours);
        this.minuteView = context.getResources().getString(R.string.v2_timeline_duration_minutes);
    }
}
