/*
 * Chrome client that tells its WebFragment to hide the progress indicator once a page reports
 * progress of 90 or more.
 */
package com.opera.max.ui.v2;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebProgressClient extends WebChromeClient {
    final WebFragment fragment;

    private WebProgressClient(WebFragment webFragment) {
        super();
        this.fragment = webFragment;
    }

    /**
     * The byte argument is ignored; this only forwards to the private constructor.
     */
    WebProgressClient(WebFragment webFragment, byte b) {
        this(webFragment);
    }

    @Override
    public final void onProgressChanged(WebView webView, int progress) {
        if (progress >= 90) {
            fragment.hideProgress();
        }
    }
}
