/*
 * Object exposed to page script in a WebView that sends an SMS on the ready SIM slot and shows
 * toasts. It keeps the application context and only a weak reference to the WebView, so
 * SmsCallback must check for a collected view.
 */
package com.opera.max.ui.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.opera.max.core.sim.SimManager;
import com.opera.max.core.util.IntPair;
import com.opera.max.core.util.SmsSender;

import java.lang.ref.WeakReference;

public final class WebAppBridge extends IntPair {

    final Context context;
    final WeakReference<WebView> viewRef;

    public WebAppBridge(Context context, WebView view) {
        this.context = context.getApplicationContext();
        viewRef = new WeakReference<WebView>(view);
    }

    @JavascriptInterface
    public final int sendSms(String phoneNumber, String content, String script) {
        return SmsSender.getInstance().sendSms(SimManager.getInstance().findReadySlot(), phoneNumber, content, new SmsCallback(this, script));
    }

    @JavascriptInterface
    @SuppressLint("ShowToast")
    public final void showToast(String toast, boolean isLongDuration) {
        // Script interface calls do not arrive on the main thread, so the toast is posted to the
        // main looper.
        new Handler(Looper.getMainLooper()).post(new ToastRunnable(this, toast, isLongDuration));
    }
}
