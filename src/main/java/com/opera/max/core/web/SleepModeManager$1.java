package com.opera.max.core.web;

import android.os.Looper;

import com.opera.max.core.util.DelayedTask;

/**
 * Runs on the main looper and applies a sleep-mode setting change after it has been saved.
 */
final class SleepModeManager$1 extends DelayedTask {
	final SleepModeManager manager;

	SleepModeManager$1(SleepModeManager manager, Looper looper) {
		super(looper);
		this.manager = manager;
	}

	@Override
	protected final void execute() {
		SleepModeManager.applySettingsChange(this.manager);
	}
}
