/*
 * Holds one month-picker row's name and usage TextViews, found once in the given row view, plus
 * the owning adapter and a selected flag that starts false.
 */
package com.opera.max.ui.v2;

import android.view.View;
import android.widget.TextView;

import com.drarino.max.sdk.R;

final class MonthPickerItemHolder {
    final DatePickerAdapter adapter;

    public final TextView label;
    public final TextView stats;
    boolean selected;

    public MonthPickerItemHolder(DatePickerAdapter adapter, View view) {
        this.adapter = adapter;
        label = (TextView)view.findViewById(R.id.v2_date_month_picker_item_name);
        stats = (TextView)view.findViewById(R.id.v2_date_month_picker_item_usage);
    }
}
