/*
 * Supplies the drawable to tint and the context that keys its resolver.
 */
package com.opera.max.ui.v5.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface ThmDrawableProvider {
    public Drawable getThmDrawable();

    public abstract Context getContext();
}
