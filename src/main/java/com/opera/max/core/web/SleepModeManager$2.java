package com.opera.max.core.web;

import java.util.Observable;
import java.util.Observer;

final class SleepModeManager$2 implements Observer {
	final SleepModeManager manager;

	SleepModeManager$2(SleepModeManager manager) {
		this.manager = manager;
	}

	@Override
	public final void update(Observable observable, Object data) {
		// Reacts only to the run-silently key, because canEnterSleepMode depends on it.
		if ("RUN_SILENTLY".equals(data)) {
			SleepModeManager manager = this.manager;
			AppEvent reason = AppEvent.RunningStateChanged;
			manager.updateSleepState();
		}
	}
}
