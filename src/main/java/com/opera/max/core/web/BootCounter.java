/*
 * Keeps a boot counter in the private preferences file "com.opera.max.bootinfo" and caches it in a
 * static field. Both public methods load the value lazily before using it. incrementBootNumber
 * then raises the cached value and writes it back, so the cache and the stored value match after
 * each call.
 */
package com.opera.max.core.web;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.core.util.EditorCommitter;

public final class BootCounter {
    /**
     * -1 means the value has not been read yet. It is never a real count, because loading replaces
     * a missing value with 0.
     */
    private static int bootNumber = -1;

    public static int getBootNumber(Context context) {
        if (bootNumber == -1) {
            loadBootNumber(context);
        }
        return bootNumber;
    }

    public static void incrementBootNumber(Context context) {
        if (bootNumber == -1) {
            loadBootNumber(context);
        }
        SharedPreferences prefs = context.getSharedPreferences("com.opera.max.bootinfo", Context.MODE_PRIVATE);
        bootNumber++;
        EditorCommitter.commit(prefs.edit().putInt("bootnumber", bootNumber));
    }

    private static void loadBootNumber(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.opera.max.bootinfo", Context.MODE_PRIVATE);
        bootNumber = prefs.getInt("bootnumber", -1);
        // A missing key reads as -1. In that case the counter starts at 0 and is stored at once,
        // so the first getBootNumber returns 0 and the next increment makes it 1.
        if (bootNumber == -1) {
            bootNumber = 0;
            EditorCommitter.commit(prefs.edit().putInt("bootnumber", bootNumber));
        }
    }
}
