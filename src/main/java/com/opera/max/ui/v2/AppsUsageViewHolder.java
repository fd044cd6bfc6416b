/*
 * Holds the child views of one app usage row, kept as the row's tag so AppsUsageAdapter can rebind
 * a recycled row without new lookups.
 */
package com.opera.max.ui.v2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.opera.max.ui.v5.DataUsageStripChart;

final class AppsUsageViewHolder {

    public TextView details;
    public DataUsageStripChart strips;
    public View noDataView;
    public ImageView icon;
    public TextView name;

    final AppsUsageAdapter adapter;

    AppsUsageViewHolder(AppsUsageAdapter adapter) {
        this.adapter = adapter;
    }

}
