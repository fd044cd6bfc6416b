package com.opera.max.core.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Receives the keyboard result and runs the pending runnable right away.
 */
final class KeyboardResultReceiver extends ResultReceiver {
    OnceRunnable runnable;

    @Override
    protected final void onReceiveResult(int resultCode, Bundle resultData) {
        // Drops the copy of runnable queued on SoftInputUtils.handler before running it here.
        SoftInputUtils.handler.removeCallbacks(runnable);
        runnable.run();
    }

    protected KeyboardResultReceiver() {
        super((Handler) null);
    }
}
