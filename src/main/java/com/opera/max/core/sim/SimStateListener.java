/*
 * Per-slot phone state listener: each service-state change schedules a SlotRefreshTask for its
 * slot on the owner's main-thread handler, run after 3 seconds rather than at once.
 */
package com.opera.max.core.sim;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

class SimStateListener extends PhoneStateListener {
    final SimStateBase owner;
    final int slot;

    public SimStateListener(SimStateBase owner, int slot) {
        this.owner = owner;
        this.slot = slot;
    }

    public final int getSlot() { return slot; }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        owner.handler.postDelayed(new SlotRefreshTask(owner, slot), 3000L);
    }
}
