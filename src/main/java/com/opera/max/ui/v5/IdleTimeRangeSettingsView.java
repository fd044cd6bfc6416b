/*
 * Supplies the traffic idle time range to the generic time-span dialog. Both start and end times
 * are read from the UserSettings singleton. When the user changes the span, both values are
 * written back and an IdleTimeChangedEvent is posted on the EventBus. The two labels are resource
 * strings.
 */
package com.opera.max.ui.v5;

import com.opera.max.core.UserSettings;
import com.opera.max.core.util.DailyTime;
import com.opera.max.core.util.EventBus;
import com.opera.max.event.IdleTimeChangedEvent;
import com.drarino.max.sdk.R;

/**
 * V5 traffic idle time range settings dialog.
 * 
 */
public final class IdleTimeRangeSettingsView extends TimeSpanSettingsDialog {
    @Override
    protected final DailyTime getStartTime() {
        return UserSettings.getInstance().getTrafficIdleStart();
    }

    @Override
    protected final DailyTime getEndTime() {
        return UserSettings.getInstance().getTrafficIdleEnd();
    }

    @Override
    protected final void onTimeSpanChanged(DailyTime startTime, DailyTime endTime) {
        final UserSettings settings = UserSettings.getInstance();
        // Both ends are stored before the event is posted, so subscribers that read the settings
        // on receiving it see the complete new range.
        settings.setTrafficIdleStart(startTime);
        settings.setTrafficIdleEnd(endTime);
        EventBus.post(new IdleTimeChangedEvent());
    }

    @Override
    protected final String getStartLabel() {
        return getResources().getString(R.string.pkg_query_traffic_idle_time_settings_start);
    }

    @Override
    protected final String getEndLabel() {
        return getResources().getString(R.string.pkg_query_traffic_idle_time_settings_end);
    }
}
