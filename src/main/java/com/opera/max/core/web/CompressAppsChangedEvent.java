/*
 * Immutable event holding one flag. CompressAppsManager fills it with its user-change flag.
 */
package com.opera.max.core.web;

public final class CompressAppsChangedEvent {
    public final boolean enabled;

    public CompressAppsChangedEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
