/*
 * Kept in memory only. SILENTLY forces isRunSilently true, whatever is stored.
 */
package com.opera.max.core;

public enum RunMode {
    NONE,
    SILENTLY,
    NORMAL
}
