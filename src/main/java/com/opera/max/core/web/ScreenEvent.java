/*
 * Immutable message holding one enabled flag, set once in the constructor.
 */
package com.opera.max.core.web;

public final class ScreenEvent {
    public final boolean enabled;

    public ScreenEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
