/*
 * Immutable message holding one enabled flag, set once in the constructor.
 */
package com.opera.max.core.web;

public final class NetworkEvent {
    public final boolean enabled;

    public NetworkEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
