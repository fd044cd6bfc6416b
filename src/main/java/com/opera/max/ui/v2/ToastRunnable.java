/*
 * Runs on the main thread to show a toast requested by page script, long or short as asked,
 * through ToastController with the bridge's application context.
 */
package com.opera.max.ui.v2;

import android.widget.Toast;

import com.opera.max.core.util.ToastController;

final class ToastRunnable implements Runnable {
    ToastRunnable(WebAppBridge splashBridge, String toast, boolean isLongDuration) {
        outer = splashBridge;
        message = toast;
        isLong = isLongDuration;
    }

    @Override
    public final void run() {
        int duration = isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        Toast outToast = Toast.makeText(outer.context, message, duration);
        ToastController.showToast(outToast);
    }

    final String message;
    final boolean isLong;
    final WebAppBridge outer;
}
