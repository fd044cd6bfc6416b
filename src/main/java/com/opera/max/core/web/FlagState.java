/*
 * Immutable holder for a single enabled flag.
 */
package com.opera.max.core.web;

public final class FlagState {
    public final boolean enabled;

    public FlagState(boolean enabled) {
        this.enabled = enabled;
    }
}
