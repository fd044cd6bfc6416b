/*
 * Lazily created singleton. On SDK level 9 and above it is a StrictModeDiskPolicy instance; below
 * that it is the base class, whose applyFlag does nothing.
 */
package com.opera.max.core.util;

import android.os.Build;

public class PlatformCompat {
    private static PlatformCompat instance = null;

    public void applyFlag(boolean enabled) {
        return;
    }

    public static PlatformCompat getInstance() {
        if (instance == null) {
            if (Build.VERSION.SDK_INT >= 9) {
                instance = new StrictModeDiskPolicy();
            } else {
                instance = new PlatformCompat();
            }
        }
        return instance;
    }
}
