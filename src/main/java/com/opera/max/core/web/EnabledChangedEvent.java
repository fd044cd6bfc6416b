/*
 * Immutable event holding one flag. The package-private constructor limits creation to this
 * package, as VpnAutoController does with its active state.
 */
package com.opera.max.core.web;

public final class EnabledChangedEvent {
    public final boolean enabled;

    EnabledChangedEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
