/*
 * Time-span dialog for sleep mode. It reads and writes start and end times through the
 * SleepModeManager singleton and takes both labels from string resources.
 */
package com.opera.max.ui.v5;

import com.opera.max.core.util.DailyTime;
import com.opera.max.core.web.SleepModeManager;
import com.drarino.max.sdk.R;

public final class SleepModeTimePicker extends TimeSpanSettingsDialog {
	private final SleepModeManager sleepModeManager = SleepModeManager.getInstance();

	@Override
	protected final void onTimeSpanChanged(DailyTime startTime, DailyTime endTime) {
		sleepModeManager.setStartTime(startTime);
		sleepModeManager.setEndTime(endTime);
		// Saving any span also turns sleep mode on.
		sleepModeManager.setEnabled(true);
	}

	@Override
	protected final String getStartLabel() {
		return getResources().getString(R.string.drarino_sleep_mode_settings_start_time_picker_text);
	}

	@Override
	protected final String getEndLabel() {
		return getResources().getString(R.string.drarino_sleep_mode_settings_end_time_picker_text);
	}

	@Override
	protected final DailyTime getStartTime() {
		return sleepModeManager.getStartTime();
	}

	@Override
	protected final DailyTime getEndTime() {
		return sleepModeManager.getEndTime();
	}
}
