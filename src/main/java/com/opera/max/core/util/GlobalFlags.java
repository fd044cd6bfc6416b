/*
 * Holds one process-wide mutable boolean flag, false until code sets it.
 */
package com.opera.max.core.util;

public final class GlobalFlags {

    public static boolean enabled = false;

}
