/*
 * Immutable message carrying a single enabled flag fixed at construction.
 */
package com.opera.max.core.web;

public final class DataSaverEvent {
    public final boolean enabled;
    public DataSaverEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
