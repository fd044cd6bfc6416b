/*
 * Re-reads one slot's SIM state. Only when the code differs from the stored one does it update
 * both code and readiness and post a change event.
 */
package com.opera.max.core.sim;

final class SlotRefreshTask implements Runnable {
    final SimStateBase owner;
    final int slot;

    SlotRefreshTask(SimStateBase owner, int slot) {
        this.owner = owner;
        this.slot = slot;
    }

    @Override
    public final void run() {
        int state = owner.getCurrentState(slot);
        if (owner.state.stateCodes[slot] != state) {
            owner.state.stateCodes[slot] = state;
            owner.state.readyFlags[slot] = owner.isSlotReady(slot);
            SimStateBase.notifyChanged();
        }
    }
}
