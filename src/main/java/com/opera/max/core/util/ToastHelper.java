/*
 * Shows toasts under a string key and reuses one Toast per key, so a repeated key updates the text
 * and duration of the same object instead of creating another. Toasts are held through weak
 * references, so the cache does not keep them alive.
 */
package com.opera.max.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ToastHelper {
    private static final Map<String, WeakReference<Toast>> toastCache = new HashMap();

    @SuppressLint("ShowToast")
    public static void showToast(Context context, String key, String text, int duration) {
        // Entries whose toast has been garbage-collected are dropped first, and a key whose toast
        // is gone gets a new one.
        Iterator<WeakReference<Toast>> iterator = toastCache.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().get() == null) {
                iterator.remove();
            }
        }
        WeakReference reference = (WeakReference) toastCache.get(key);
        Toast toast = reference != null ? (Toast) reference.get() : null;
        if (toast != null) {
            toast.setText(text);
            toast.setDuration(duration);
        } else {
            toast = Toast.makeText(context, text, duration);
            toastCache.put(key, new WeakReference(toast));
        }
        ToastController.showToast(toast);
    }

    public static void showToastSimple(Context context, String text, int duration) {
        showToast(context, text, text, duration);
    }
}
