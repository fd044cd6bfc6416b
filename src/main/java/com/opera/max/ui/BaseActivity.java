/*
 * Base activity that reports usage statistics across its lifecycle. onCreate records an app
 * launch, onResume marks the start of foreground time and onPause reports the running time since
 * then. resumed tracks the current state, while wasResumed stays true after the first resume.
 * onDestroy drops pending callbacks, then uses reflection on private framework members to finish
 * input on the InputMethodManager and empty the TextLine cache, ignoring any failure.
 */
package com.opera.max.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;

import com.opera.max.core.network.StatsCollector;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.ui.v2.BaseThemedActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

public class BaseActivity extends BaseThemedActivity {
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected boolean resumed;
    protected boolean wasResumed;

    public BaseActivity() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatsCollector.getInstance().reportAppLaunch();
        StatsReporter.initialize();
    }

    protected void onPause() {
        super.onPause();
        this.resumed = false;
        StatsCollector.getInstance().reportFgRunningTime();
    }

    protected void onResume() {
        super.onResume();
        this.resumed = true;
        this.wasResumed = true;
        StatsCollector.getInstance().markFgStart();
    }

    public void onDestroy() {
        // Done before super.onDestroy so no queued callback runs against a destroyed activity.
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        try {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            final Method finishInput = InputMethodManager.class.getDeclaredMethod("finishInputLocked");
            finishInput.setAccessible(true);
            finishInput.invoke(imm);
        } catch (Throwable ignored) {}

        // Clears the static TextLine cache via reflection
        try {
            final Field sCachedField = Class.forName("android.text.TextLine").getDeclaredField("sCached");
            sCachedField.setAccessible(true);
            final Object[] sCached = (Object[])sCachedField.get(null);
            if(sCached==null)
                throw new Exception("No sCached field");
            synchronized (sCached)
            {
                Arrays.fill(sCached, null);
            }
        } catch (Throwable ignored) {
        }
    }
}
