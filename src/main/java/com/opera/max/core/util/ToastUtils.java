/*
 * Shows toasts while keeping one Toast per message text in a cache of weak references, so a cached
 * toast can be garbage-collected once nothing else holds it. Each call first removes entries whose
 * toast is gone. It then either reuses a live toast for the same text, resetting its text and
 * duration, or creates and caches a new one, and passes the result to ToastUtils2.showToast.
 */
package com.opera.max.core.util;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ToastUtils {
    private static final Map<String, WeakReference<Toast>> toastCache = new HashMap<String, WeakReference<Toast>>();

    public static void showToast(Context context, String msg, int duration) {
        // Cleanup cache
        Iterator<WeakReference<Toast>> itToasts = toastCache.values().iterator();
        while (itToasts.hasNext()) {
            WeakReference<Toast> toastRef = itToasts.next();
            Toast toast = toastRef.get();
            if (toast == null) {
                itToasts.remove();
            }
        }

        Toast toast = null;

        WeakReference<Toast> toastRef = toastCache.get(msg);
        if (toastRef != null) {
            toast = toastRef.get();
        }

        if (toast != null) {
            toast.setText(msg);
            toast.setDuration(duration);
        } else {
            // The context is used only here; a reused toast keeps the context it was made with.
            toast = Toast.makeText(context, msg, duration);
            toastCache.put(msg, new WeakReference<>(toast));
        }

        ToastUtils2.showToast(toast);
    }
}
