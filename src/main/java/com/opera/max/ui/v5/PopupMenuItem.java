/*
 * Menu entry holding a title resource id, label, icon and optional description. The two-argument
 * constructor uses the exit string as the title resource and no description.
 */
package com.opera.max.ui.v5;

import android.graphics.drawable.Drawable;

import com.drarino.max.sdk.R;

public final class PopupMenuItem {
    public final String label;
    public final Drawable icon;
    public final String description;
    public final int titleResId;

    public PopupMenuItem(String label, Drawable icon) {
        this(R.string.v5_menu_exit, label, icon, null);
    }

    public PopupMenuItem(int titleResId, String label, Drawable icon, String description) {
        this.titleResId = titleResId;
        this.label = label;
        this.icon = icon;
        this.description = description;
    }
}
