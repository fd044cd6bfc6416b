/*
 * Abstract expandable-list adapter that builds an IconUpdateBinder around the given icon target
 * when constructed.
 */
package com.opera.max.ui.v5;

import android.widget.BaseExpandableListAdapter;

public abstract class BaseAppListAdapter extends BaseExpandableListAdapter {
    private final IconUpdateBinder binder;

    public BaseAppListAdapter(IconTarget iconTarget) {
        binder = new IconUpdateBinder(iconTarget);
    }
}
