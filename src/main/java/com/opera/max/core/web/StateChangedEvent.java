/*
 * Immutable event that carries a single enabled flag.
 */
package com.opera.max.core.web;

public final class StateChangedEvent {
    public final boolean enabled;

    public StateChangedEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
