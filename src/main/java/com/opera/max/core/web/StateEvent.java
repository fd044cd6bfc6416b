/*
 * Immutable event carrying an enabled flag; only code in this package can construct it.
 */
package com.opera.max.core.web;

public final class StateEvent {
    public final boolean enabled;

    StateEvent(boolean enabled) {
        this.enabled = enabled;
    }

}
