/*
 * A day entry of the week picker whose label is the zero-padded day of month followed by a
 * formatted date for startTime.
 */
package com.opera.max.ui.v2;

import com.opera.max.core.util.TimeSpan;
import com.opera.max.ui.icons.DateFormatUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;

final class WeekDayItem extends MonthUsageItem {

    long startTime;

    public WeekDayItem(MonthUsageHost monthUsageHost, int displayMode, long startTime) {
        super(monthUsageHost, displayMode);
        this.startTime = startTime;

        this.updateLabel();
    }

    /**
     * Must run after startTime changes; it rebuilds the label and reloads usage for the span from
     * startTime to the same time the next day.
     */
    final void updateLabel() {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTimeInMillis(this.startTime);

        String sDay = String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH));
        String sDate = DateFormatUtil.formatDate(1, startTime);
        label = sDay + ", " + sDate;
        load(new TimeSpan(startTime, TimeSpan.addDays(startTime, 1) - startTime));
    }

}
