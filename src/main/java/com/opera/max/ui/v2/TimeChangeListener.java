/*
 * TimeManager callback for DatePickerAdapter. On result 1 it reloads and rebinds each item whose
 * range contains the current moment; other results are ignored, and months outside now are not
 * reloaded.
 */
package com.opera.max.ui.v2;

import com.opera.max.core.web.IntCallback;

import java.util.Iterator;

final class TimeChangeListener extends IntCallback {

    TimeChangeListener(DatePickerAdapter datepickeradapter) {
        super();
        outer = datepickeradapter;
    }

    @Override
    public final void onResult(int i) {
        if (i == 1) {
            MonthUsageItem monthusageitem;
            for (Iterator iterator = outer.items.iterator(); iterator.hasNext(); ) {
                monthusageitem = (MonthUsageItem) iterator.next();
                if (monthusageitem.collector.source.containsNow()) {
                    monthusageitem.reload();
                    outer.refreshItem(monthusageitem, false);
                }
            }

        }
    }

    final DatePickerAdapter outer;
}
