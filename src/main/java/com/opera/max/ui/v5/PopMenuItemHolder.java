/*
 * Caches a popup menu row's title, icon and notifier views for reuse.
 */
package com.opera.max.ui.v5;

import android.widget.ImageView;
import android.widget.TextView;

import com.opera.max.ui.notifier.Notifier;

final class PopMenuItemHolder {
    public TextView title;
    public ImageView icon;
    public Notifier notifier;
}
