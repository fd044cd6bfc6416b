package com.opera.max.ui.v2;

import android.webkit.WebView;

import com.opera.max.core.util.SmsResultListener;

/**
 * Reports an SMS result to the page by calling the named script function with id and result,
 * unless the WebView has been collected or no name was given.
 */
final class SmsCallback implements SmsResultListener {
    SmsCallback(WebAppBridge bridge, String scriptStr) {
        outer = bridge;
        callbackName = scriptStr;
    }

    @Override
    public final void onSmsResult(int id, int result) {
        WebView webView = outer.viewRef.get();
        if (webView == null || callbackName == null) {
            return;
        }
        // Example: callback onSent, id 3, result 0 loads javascript:onSent(3, 0);.
        String script = String.format("javascript:%s(%d, %d);", callbackName, id, result);
        webView.loadUrl(script);
    }

    final String callbackName;
    final WebAppBridge outer;
}
