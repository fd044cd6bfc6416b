package com.opera.max.core.web;

import com.opera.max.core.ApplicationEnvironment;

final class SleepModeManager$3 extends IntCallback {
	final SleepModeManager manager;

	SleepModeManager$3(SleepModeManager manager) {
		super();
		this.manager = manager;
	}

	/**
	 * The event mask is ignored. Any date, time or zone change re-evaluates the state and rebuilds
	 * the alarms, which are based on today's clock.
	 */
	@Override
	public final void onResult(int intParam) {
		SleepModeManager manager = this.manager;
		AppEvent reason = AppEvent.DateTimeSet;
		manager.updateSleepState();
		SleepModeManager$Scheduler.reschedule(ApplicationEnvironment.getAppContext());
	}
}
