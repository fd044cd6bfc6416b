package com.opera.max.core.vpn;

/**
 * Posted on EventBus when the online configuration changed.
 */
public final class OnlineConfigUpdatedEvent {
}
