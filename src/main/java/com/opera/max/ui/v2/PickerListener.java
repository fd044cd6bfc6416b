/*
 * Item callback given to each MonthUsageItem: a change rebinds that row without rewriting its
 * label, and the context comes from the adapter's inflater.
 */
package com.opera.max.ui.v2;

import android.content.Context;

final class PickerListener implements MonthUsageHost {

    PickerListener(DatePickerAdapter datepickeradapter) {
        outer = datepickeradapter;
    }

    @Override
    public final void onItemChanged(MonthUsageItem monthusageitem) {
        outer.refreshItem(monthusageitem, false);
    }

    @Override
    public final Context getContext() {
        return outer.inflater.getContext();
    }

    final DatePickerAdapter outer;
}
