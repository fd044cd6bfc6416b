package com.opera.max.core.util;

/**
 * Helps with equality checks in {@link Object#equals(Object)} methods.
 */
public final class Equality {

    /**
     * Two nulls are equal, one null is not; otherwise a.equals(b) decides.
     */
    public static boolean objectsEqual(Object a, Object b) {
        if (a == b) {
            return true;
        }

        if (a == null || b == null) {
            return false;
        }

        return a.equals(b);
    }
}
