/*
 * Shows a given toast unless the user settings ask the app to run silently; a null toast is
 * skipped.
 */
package com.opera.max.core.util;

import android.annotation.SuppressLint;
import android.widget.Toast;

import com.opera.max.core.UserSettings;

@SuppressLint("ShowToast")
public final class ToastUtils2 {

    private static ToastUtils2 instance = null;

    public static void showToast(Toast toast) {
        if (!UserSettings.getInstance().isRunSilently()) {
            if (toast != null) {
                toast.show();
            }
        }
    }
}
