/*
 * Content observer whose callbacks run on the main looper and make MultiSimBase re-evaluate every
 * slot after a settings change.
 */
package com.opera.max.core.sim;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

final class SettingsObserver extends ContentObserver {
	final MultiSimBase owner;

	SettingsObserver(MultiSimBase owner) {
		super(new Handler(Looper.getMainLooper()));
		this.owner = owner;
	}

	@Override
	public final void onChange(boolean selfChange) {
		super.onChange(selfChange);
		owner.refreshSubscriptions();
	}
}
