/*
 * Bundles the content URI and column name that MultiSimBase.allColumnsExist checks through
 * CursorHelper.hasColumn.
 */
package com.opera.max.core.sim;

import android.net.Uri;

import com.opera.max.core.provider.ColumnName;

public final class ColumnQuery {
    final ReflectiveSimMonitor owner;
    final Uri uri;
    final ColumnName column;

    public ColumnQuery(ReflectiveSimMonitor owner, Uri uri, ColumnName col) {
        this.owner = owner;
        this.uri = uri;
        this.column = col;
    }
}
