/*
 * Shared per-slot arrays of readiness flags and raw state codes, indexed by slot number and sized
 * from the owner's slot ids at construction.
 */
package com.opera.max.core.sim;

public final class SimStateStore {
    final SimStateBase owner;
    final ReadyStateCheck predicate;
    final boolean[] readyFlags;
    final int[] stateCodes;

    SimStateStore(SimStateBase owner) {
        this.owner = owner;
        this.predicate = new ReadyStatePredicate(this);
        int slotCount = owner.getSlotIds().length;
        this.readyFlags = new boolean[slotCount];
        this.stateCodes = new int[slotCount];
        reset();
    }

    /**
     * Starts every slot as not ready with code 0, the index of "UNKNOWN".
     */
    private void reset() {
        int length = readyFlags.length;
        for (int i = 0; i < length; i++) {
            readyFlags[i] = false;
        }
        int stateLen = stateCodes.length;
        for (int i = 0; i < stateLen; i++) {
            stateCodes[i] = 0;
        }
    }
}
