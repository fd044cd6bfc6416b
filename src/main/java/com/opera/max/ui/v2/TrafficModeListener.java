/*
 * Setting listener for DatePickerAdapter. When SHOW_WIFI_TRAFFIC changes, every item reloads and
 * its visible row is rebound, whatever the new value; changes to other keys are ignored.
 */
package com.opera.max.ui.v2;

import com.opera.max.core.SettingKey;
import com.opera.max.core.SettingListener;

import java.util.Iterator;

final class TrafficModeListener implements SettingListener {

    TrafficModeListener(DatePickerAdapter datepickeradapter) {
        outer = datepickeradapter;
    }

    @Override
    public final void onSettingChanged(SettingKey settingkey, boolean flag) {
        if (settingkey == SettingKey.SHOW_WIFI_TRAFFIC) {
            MonthUsageItem monthusageitem;
            for (Iterator iterator = outer.items.iterator(); iterator.hasNext(); ) {
                monthusageitem = (MonthUsageItem) iterator.next();
                monthusageitem.reload();
                outer.refreshItem(monthusageitem, false);
            }

        }
    }

    final DatePickerAdapter outer;
}
