/*
 * newInstance stores the url, progress and JavaScript flags in the fragment's arguments.
 * onCreateView reads them back, builds a frame holding the WebView and, if asked, a centered
 * ProgressBar over it, then starts loading. hideProgress is the hook that hides the indicator.
 */
package com.opera.max.ui.v2;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The page of WebActivity: a WebView on the given url, with a progress indicator on top (when
 * asked for) until WebProgressClient reports the page nearly loaded.
 */
public final class WebFragment extends Fragment {
    private ProgressBar progress;

    /**
     * The values go into arguments rather than fields, so the platform can recreate the fragment
     * with the same values.
     */
    public static WebFragment newInstance(String url, boolean showProgress, boolean enableJs) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("show_progress", showProgress);
        args.putBoolean("enable_js", enableJs);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        FrameLayout layout = new FrameLayout(getActivity());
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(args.getBoolean("enable_js"));
        // Setting a plain WebViewClient keeps link navigation inside this WebView rather than
        // handing it off to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebProgressClient(this, (byte) 0));
        layout.addView(webView);
        if (args.getBoolean("show_progress")) {
            progress = new ProgressBar(getActivity());
            layout.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        webView.loadUrl(args.getString("url"));
        return layout;
    }

    final void hideProgress() {
        // progress stays null when no indicator was requested, so the call then does nothing.
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }
}
