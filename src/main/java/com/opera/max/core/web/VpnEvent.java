/*
 * Immutable message carrying a single enabled flag fixed at construction.
 */
package com.opera.max.core.web;

public final class VpnEvent {
    public final boolean enabled;
    public VpnEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
