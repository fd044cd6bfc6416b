package com.opera.max.core.vpn;

/**
 * Posted on EventBus when the native side reports the tunman connection closed.
 */
public final class TunmanRestartEvent {
}
