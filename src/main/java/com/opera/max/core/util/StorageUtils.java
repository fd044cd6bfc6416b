package com.opera.max.core.util;

import android.content.Context;

import java.io.File;

/**
 * The app's private storage folders.
 */
public final class StorageUtils {
    private StorageUtils() {
    }

    /**
     * The app's own data folder (/data/data/<package>).
     */
    public static File getDataDir(Context context) {
        return new File(context.getApplicationInfo().dataDir);
    }
}
