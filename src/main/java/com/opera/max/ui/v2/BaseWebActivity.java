/*
 * Base activity that reports each start, stop, resume and pause to the StatRegistry singleton,
 * always after the framework's own call. On destroy it posts a delayed main-thread task that
 * clears this activity's entries from the three theme resolvers.
 */
package com.opera.max.ui.v2;

import android.os.Bundle;
import android.view.View;

import com.opera.max.core.analytics.StatRegistry;
import com.opera.max.core.util.LifecycleActivity;
import com.opera.max.core.util.ThreadUtils;
import com.opera.max.ui.v5.theme.ThmBgDrawableResolver;
import com.opera.max.ui.v5.theme.ThmColorDrawableResolver;
import com.opera.max.ui.v5.theme.ThmTextColorResolver;

public class BaseWebActivity extends LifecycleActivity {
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
    }

    @Override
    public void onDestroy() {
        // The clearing runs 100 ms after onDestroy rather than inline. The runnable first passes
        // itself to removeFromMainThread, then clears the resolvers for this activity.
        ThreadUtils.postToMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                ThreadUtils.removeFromMainThread(this);
                ThmTextColorResolver.clearForContext(BaseWebActivity.this);
                ThmColorDrawableResolver.clearForContext(BaseWebActivity.this);
                ThmBgDrawableResolver.clearForContext(BaseWebActivity.this);
            }
        }, 100);

        super.onDestroy();
        // Once super.onDestroy has run, the content is swapped for an empty View.
        View mainView = new View(this);
        setContentView(mainView);
    }

    @Override
    public void onStart() {
        super.onStart();
        StatRegistry.getInstance().onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        StatRegistry.getInstance().onStop(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatRegistry.getInstance().onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatRegistry.getInstance().onPause(this);
    }
}
