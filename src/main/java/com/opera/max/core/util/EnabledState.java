/*
 * Three-valued switch state; fromStrings gives Enabled for a non-empty array, otherwise Disabled.
 */
package com.opera.max.core.util;

public enum EnabledState {
    Unknown,
    Disabled,
    Enabled;

    public static EnabledState fromStrings(String[] strings) {
        return strings != null && strings.length > 0 ? EnabledState.Enabled : EnabledState.Disabled;
    }
}
