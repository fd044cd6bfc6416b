package com.opera.max.core.util;

import android.app.ActivityManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.opera.max.ui.v5.theme.ThemeManager;

/**
 * Small helpers for views and their resources.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static Drawable loadDrawable(Resources resources, int resId) {
        return resources.getDrawable(resId);
    }

    /**
     * True when the device runs in a test harness; themed views then skip their event wiring.
     */
    public static boolean isTestMode() {
        return ActivityManager.isRunningInTestHarness();
    }

    /**
     * Sets the enabled state of the view and of every view below it.
     */
    public static void setEnabledDeep(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabledDeep(group.getChildAt(i), enabled);
            }
        }
    }

    /**
     * Gives every text view in the tree the current theme's text colour.
     */
    public static void applyStyle(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(ThemeManager.getInstance(view.getContext()).getTextColor(0));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyStyle(group.getChildAt(i));
            }
        }
    }

    /**
     * Sets the background from a drawable resource, keeping the view's padding.
     */
    public static void setBackgroundRes(View view, int resId) {
        setBackground(view, view.getResources().getDrawable(resId), true);
    }

    /**
     * Sets the background; with keepPadding the view's own padding survives the drawable's.
     */
    public static void setBackground(View view, Drawable drawable, boolean keepPadding) {
        int left = view.getPaddingLeft(), top = view.getPaddingTop();
        int right = view.getPaddingRight(), bottom = view.getPaddingBottom();
        view.setBackground(drawable);
        if (keepPadding) {
            view.setPadding(left, top, right, bottom);
        }
    }
}
