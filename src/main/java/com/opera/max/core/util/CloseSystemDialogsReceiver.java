package com.opera.max.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Ends the repeating toast when system dialogs are closed, for example by the home key.
 */
final class CloseSystemDialogsReceiver extends BroadcastReceiver {
    final ToastController controller;

    CloseSystemDialogsReceiver(ToastController controller) {
        this.controller = controller;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        controller.cancelIfTag(controller.getTag());
    }
}
