/*
 * Holds one RadioAdapter row's title, icon and indicator views; getView stores it as the row's
 * tag, so reused rows skip findViewById.
 */
package com.opera.max.custom_views;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemHolder {

    final RadioAdapter adapter;
    TextView title;
    ImageView icon;
    ImageView indicator;

    ItemHolder(RadioAdapter adapter) {
        this.adapter = adapter;
    }

}
