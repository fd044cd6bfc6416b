/*
 * Activity that shows a WebFragment for the URL passed in its intent, with an optional action-bar
 * title.
 */
package com.opera.max.ui.v2;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class WebActivity extends FragmentHostActivity {
    public static void start(Context context, String url, String title) {
        // start always turns progress display and JavaScript off and sets no open type.
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WebActivityExtra.URL.name(), url);
        intent.putExtra(WebActivityExtra.TITLE.name(), title);
        intent.putExtra(WebActivityExtra.SHOW_PROGRESS.name(), false);
        intent.putExtra(WebActivityExtra.ENABLE_JS.name(), false);
        context.startActivity(intent);
    }

    private String url;
    private String title;
    private boolean showProgress;
    private String openType;
    private boolean enableJs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate because that call builds the fragment through
        // createFragment, which needs url, showProgress and enableJs.
        Intent intent = getIntent();
        url = intent.getStringExtra(WebActivityExtra.URL.name());
        title = intent.getStringExtra(WebActivityExtra.TITLE.name());
        showProgress = intent.getBooleanExtra(WebActivityExtra.SHOW_PROGRESS.name(), false);
        openType = intent.getStringExtra(WebActivityExtra.OPEN_TYPE.name());
        enableJs = intent.getBooleanExtra(WebActivityExtra.ENABLE_JS.name(), false);

        super.onCreate(savedInstanceState);

        // The title is applied after super.onCreate and only when one was passed.
        if (title != null) {
            getCustomActionBar().setTitle(title);
        }
    }

    @Override
    public final Fragment createFragment() {
        // Takes its values from the fields onCreate filled in.
        WebFragment webFragment = WebFragment.newInstance(url, showProgress, enableJs);
        return webFragment;
    }
}
