/*
 * Hands out Handlers keyed by name. A null or empty name yields one shared handler; any other name
 * gets a handler cached in a static map, guarded by the class lock. Every handler created here
 * posts to the main looper.
 */
package com.opera.max.core.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

class HandlerRegistry {
    private HandlerRegistry() {}

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Map<String, Handler> namedHandlers = new HashMap<String, Handler>();

    static Handler getOrCreateHandler(String threadName, boolean create) {
        Handler result;
        if (TextUtils.isEmpty(threadName)) {
            result = mainHandler;
        } else {
            synchronized (HandlerRegistry.class) {
                result = namedHandlers.get(threadName);
                // With create false, an unknown name returns null instead of registering a
                // handler.
                if (result == null && create) {
                    result = new Handler(Looper.getMainLooper());
                    namedHandlers.put(threadName, result);
                }
            }
        }
        return result;
    }
}
