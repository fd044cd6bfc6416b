/*
 * Immutable holder of a single EnabledState value in a public final field.
 */
package com.opera.max.core.util;

public final class StatusWrapper {
    public final EnabledState state;

    public StatusWrapper(EnabledState state) {
        this.state = state;
    }


}
