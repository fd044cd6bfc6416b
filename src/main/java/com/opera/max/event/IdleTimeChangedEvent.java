package com.opera.max.event;

/**
 * Posted on the event bus when the user has saved a new idle-traffic time span.
 */
public final class IdleTimeChangedEvent {
}
