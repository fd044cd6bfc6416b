/*
 * Collapses the system status bar by reflection. It fetches the "statusbar" service, looks up
 * android.app.StatusBarManager, and calls collapsePanels on SDK 17 and above or collapse below
 * that. Every exception, including a missing class or method, is swallowed, so the call quietly
 * does nothing where that API cannot be reached.
 */
package com.opera.max.core.util;

import android.annotation.SuppressLint;
import android.os.Build;

import com.opera.max.core.ApplicationEnvironment;

import java.lang.reflect.Method;

public final class StatusBarHelper {
    @SuppressWarnings("JavaReflectionMemberAccess")
    @SuppressLint("PrivateApi")
    public static void collapseStatusBar() {
        try {
            Object statusBarService = ApplicationEnvironment.getAppContext().getSystemService("statusbar");
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            Method collapse;
            if (Build.VERSION.SDK_INT >= 17) {
                collapse = statusbarManager.getMethod("collapsePanels");
            } else {
                collapse = statusbarManager.getMethod("collapse");
            }
            collapse.invoke(statusBarService);
        } catch (Exception e) {
            // Nothing we can do here
        }
    }
}
