/*
 * Mutable holder for a single TimeSpan value.
 */
package com.opera.max.ui.drarino;

import com.opera.max.core.util.TimeSpan;

public final class QueryInfoHolder {
    public TimeSpan info;
}
