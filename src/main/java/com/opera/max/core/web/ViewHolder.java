package com.opera.max.core.web;

import android.view.View;

/**
 * The view field is public and can be reassigned after construction.
 */
public final class ViewHolder {

    public View view;

    public ViewHolder(View view) {
        this.view = view;
    }
}
