/*
 * Base for JSON-parsed profiles: parse reports success, and the interval is one day (86,400,000
 * ms) until setIntervalMinutes is called, where 1440 minutes gives the same.
 */
package com.opera.max.core.upgrade;

import android.os.Parcelable;

public abstract class ProfileBase implements Parcelable {

	private boolean intervalSet;
	private long intervalMillis;

	public final long getIntervalMillis() {
		return intervalSet ? intervalMillis : 24 * 60 * 60 * 1000L;
	}

	public final void setIntervalMinutes(long minutes) {
		this.intervalSet = true;
		this.intervalMillis = 60 * minutes * 1000L;
	}

	protected abstract boolean parse(String json);

}
