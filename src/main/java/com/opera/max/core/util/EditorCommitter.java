package com.opera.max.core.util;

import android.content.SharedPreferences;

/**
 * Writes an editor's changes in the background (apply), so callers never wait on disk.
 */
public final class EditorCommitter {
    private EditorCommitter() {
    }

    public static void commit(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
