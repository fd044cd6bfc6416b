/*
 * Bundles a settings URI, projection, column and expected value; MultiSimBase.allSettingsMatch
 * passes each to CursorHelper.existsWithValue, and every one must succeed for support.
 */
package com.opera.max.core.sim;

import android.net.Uri;

import com.opera.max.core.provider.ColumnName;

public final class ColumnSelection {
    final ReflectiveSimMonitor owner;
    final Uri uri;
    final String[] projection;
    final ColumnName column;
    final Object value;

    public ColumnSelection(ReflectiveSimMonitor owner, Uri uri,
                           String[] projection,
                           ColumnName col, Object value) {
        this.owner = owner;
        this.uri = uri;
        this.projection = projection;
        this.column = col;
        this.value = value;
    }
}
