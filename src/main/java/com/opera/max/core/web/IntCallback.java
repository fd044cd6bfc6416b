/*
 * Abstract integer-result callback that creates a Handler bound to the main looper when it is
 * constructed.
 */
package com.opera.max.core.web;

import android.os.Handler;
import android.os.Looper;

public abstract class IntCallback {
    final Handler handler;

    public IntCallback() {
        handler = new Handler(Looper.getMainLooper());
    }

    public abstract void onResult(int result);
}
