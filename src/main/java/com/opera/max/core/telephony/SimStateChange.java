/*
 * Event posted on EventBus when a slot's SIM changes, carrying the new and earlier enabled flags.
 */
package com.opera.max.core.telephony;

public final class SimStateChange {
	public int slot;
	public boolean enabled;
	public boolean previouslyEnabled;

	public SimStateChange(int slot, boolean enabled, boolean previouslyEnabled) {
		this.slot = slot;
		this.enabled = enabled;
		this.previouslyEnabled = previouslyEnabled;
	}
}
