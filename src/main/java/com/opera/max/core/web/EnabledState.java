/*
 * Two-valued enabled or disabled state with a boolean accessor.
 */
package com.opera.max.core.web;

public enum EnabledState {
    ENABLED, DISABLED;

    public final boolean isEnabled() {
        return this == ENABLED;
    }
}
