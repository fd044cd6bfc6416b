/*
 * Clamps an int into 0 to 199 inclusive; -5 gives 0, 250 gives 199.
 */
package com.opera.max.core.util;

public final class ValueClamp {

    public static int clamp(final int value) {
        return Math.min(Math.max(value, 0), 199);
    }
}
