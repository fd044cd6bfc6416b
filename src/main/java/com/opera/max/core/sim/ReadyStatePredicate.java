/*
 * Treats only state code 5, the index of "READY" in SimStateBase.STATE_NAMES, as ready.
 */
package com.opera.max.core.sim;

final class ReadyStatePredicate implements ReadyStateCheck {
    final SimStateStore owner;

    ReadyStatePredicate(SimStateStore owner) {
        this.owner = owner;
    }

    @Override
    public final boolean isReadyState(int state) {
        return state == 5;
    }
}
