/*
 * Keeps handlers by name, all bound to the main looper, so work posted through any of them runs on
 * the main thread. A null or empty name maps to one shared main handler.
 */
package com.opera.max.core.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

class HandlerHolder {

	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	private static Map<String, Handler> handlers = new HashMap<String, Handler>();

	private HandlerHolder() {
	}

	static Handler getHandler(String handlerName, boolean create) {
		Handler handler = null;
		if (TextUtils.isEmpty(handlerName)) {
			handler = mainHandler;
		} else {
			synchronized (HandlerHolder.class) {
				handler = handlers.get(handlerName);
				// With create false, an unknown name yields null.
				if (handler == null && create) {
					handler = new Handler(Looper.getMainLooper());
					handlers.put(handlerName, handler);
				}
			}
		}
		return handler;
	}

}
