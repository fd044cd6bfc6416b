/*
 * A single process-wide boolean switch, false until some code sets it.
 */
package com.opera.max.core.util;

public final class FeatureFlags {
    public static boolean enabled = false;
}
