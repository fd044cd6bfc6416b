/*
 * A singleton around the system WindowManager that adds, removes and updates two floating windows,
 * the capsule and the main view. Each window has an attached flag, so a repeated add or remove is
 * ignored, and capsule layout updates are sent only while it is attached. A capsule with no saved
 * position is first placed vertically centred in the area below the status bar.
 */
package com.opera.max.flowin;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.DisplayUtils;

public class FloWinWindowManager {
    private final WindowManager windowManager;
    private boolean mainAttached;
    private boolean capsuleAttached;

    private static volatile FloWinWindowManager instance;

    private FloWinWindowManager() {
        Context ctx = ApplicationEnvironment.getAppContext();
        this.windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
    }

    public static FloWinWindowManager getInstance() {
        if (instance == null)
            synchronized(FloWinWindowManager.class) {
                if (instance == null) {
                    instance = new FloWinWindowManager();
                }
            }
        return instance;
    }

    public final void addCapsule(FloWinCapsule capsule) {
        if (!capsuleAttached) {
            capsuleAttached = true;

            // The cast holds because FloWinCapsule returns its WindowManager.LayoutParams.
            WindowManager.LayoutParams layout = (WindowManager.LayoutParams) capsule.getLayoutParams();
            if (layout.x == Integer.MIN_VALUE || layout.y == Integer.MIN_VALUE) {
                int screenHeight = DeviceInfo.getScreenHeight();
                int y = capsule.getMeasuredHeight();
                int statusBarHeight = DisplayUtils.getStatusBarHeight();

                // Example: a 1920-pixel screen, a 60-pixel status bar and a 120-pixel capsule give
                // (1920-60-120)/2 = 870, plus 60, so y=930. setPosition also sets x to 0 and saves
                // the result.
                capsule.setPosition(Math.max((screenHeight - statusBarHeight - y) / 2, 0) + statusBarHeight);
            }

            capsule.setSize(capsule.getWidth(), capsule.getHeight());
            addView(capsule);
        }
    }

    public final void removeCapsule(FloWinCapsule capsule) {
        if (capsuleAttached) {
            capsuleAttached = false;
            removeView(capsule);
        }
    }

    public final void addMainView(FloWinMainView mainView) {
        if (!mainAttached) {
            mainAttached = true;
            addView(mainView);
        }
    }

    public final void removeMainView(FloWinMainView mainView) {
        if (mainAttached) {
            mainAttached = false;
            removeView(mainView);
        }
    }

    private void addView(View view) {
        // A BadTokenException from adding is swallowed, and the attached flag set by the caller
        // is cleared.
        try {
            windowManager.addView(view, view.getLayoutParams());
        } catch (WindowManager.BadTokenException e) {
            if (view instanceof FloWinCapsule) {
                capsuleAttached = false;
            } else {
                mainAttached = false;
            }
        }
    }

    private void removeView(View view) {
        windowManager.removeView(view);
    }

    /**
     * Dropping updates while detached keeps the drag and animation code from reaching a removed
     * window.
     */
    public final void updateCapsule(FloWinCapsule capsule, WindowManager.LayoutParams layoutParams) {
        if (capsuleAttached) {
            windowManager.updateViewLayout(capsule, layoutParams);
        }
    }
}
