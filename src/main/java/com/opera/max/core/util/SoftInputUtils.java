/*
 * Shows and hides the on-screen keyboard through the system InputMethodManager from the
 * application context. Both helpers pass flags 0, so the requests are plain, without forced or
 * implicit modes.
 */
package com.opera.max.core.util;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.opera.max.core.ApplicationEnvironment;

import java.util.ArrayList;
import java.util.List;

public class SoftInputUtils {

    private static SoftInputMode defaultMode = SoftInputMode.ADJUST_RESIZE;

    private static List pending = new ArrayList(1);
    static Handler handler = new Handler(Looper.getMainLooper());

    public static void showSoftInput2(View view) {
        InputMethodManager manager = (InputMethodManager) ApplicationEnvironment
                .getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, 0);
    }

    /**
     * Does nothing for a null view or a view without a window token, for example a view not yet
     * attached to a window.
     */
    public static void hideSoftInput(View view) {
        if (view != null) {
            IBinder token = view.getWindowToken();
            if (token != null) {
                InputMethodManager manager = (InputMethodManager) ApplicationEnvironment
                        .getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(token, 0, null);
            }
        }
    }
}
