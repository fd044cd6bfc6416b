/*
 * Immutable event carrying one boolean value, posted on EventBus by StateChangeTask.
 */
package com.opera.max.core.web;

public final class BooleanEvent {
    public final boolean value;

    public BooleanEvent(boolean value) {
        this.value = value;
    }
}
