package com.opera.max.core.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Small helpers for views and their resources.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static Drawable loadDrawable(Resources resources, int resId) {
        return resources.getDrawable(resId);
    }
}
