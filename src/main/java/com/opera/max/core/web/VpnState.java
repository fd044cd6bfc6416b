/*
 * Lifecycle of the VPN service; isActive matches both STARTING and STARTED, while each other
 * predicate matches exactly one value.
 */
package com.opera.max.core.web;

public enum VpnState {
    STOPPED,
    STARTING,
    STARTED,
    STOPPING;

    public final boolean isStarted() {
        return this == STARTED;
    }

    public final boolean isStarting() {
        return this == STARTING;
    }

    public final boolean isActive() {
        return this == STARTED || this == STARTING;
    }

    public final boolean isStopped() {
        return this == STOPPED;
    }

    public final boolean isStopping() {
        return this == STOPPING;
    }
}
