/*
 * On a service state change for its slot, waits 3000 ms on the monitor's main-looper handler,
 * re-reads the slot's SIM state, and only if it differs from the stored code saves it and posts a
 * SimStateChange with enabled true.
 */
package com.opera.max.core.telephony;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

class ServiceStateListener extends PhoneStateListener {
	final SimStateMonitor monitor;
	final int slot;

	public ServiceStateListener(SimStateMonitor monitor, int slot) {
		this.monitor = monitor;
		this.slot = slot;
	}

	public final int getSlot() {
		return slot;
	}

	@Override
	public void onServiceStateChanged(ServiceState serviceState) {
		monitor.handler.postDelayed(new java.lang.Runnable() {
			@Override
			public final void run() {
				int state = monitor.getSimState(slot);
				if (monitor.state.states[slot] != state) {
					monitor.state.setState(slot, state);
					SimStateMonitor.postStateChange(slot, true, monitor.state.enabled[slot]);
				}
			}
		}, 3000);
	}
}
