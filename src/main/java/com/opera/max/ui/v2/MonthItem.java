/*
 * A picker row for one calendar month of a given year. Its range runs from the first instant of
 * that month to TimeSpan.addMonths one month later, and the item is reloaded whenever the year
 * changes.
 */
package com.opera.max.ui.v2;

import com.opera.max.core.util.TimeSpan;
import com.opera.max.ui.icons.DateFormatUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;

final class MonthItem extends MonthUsageItem {

    public MonthItem(MonthUsageHost monthusagehost, int i, int j, int k) {
        super(monthusagehost, i);
        // The month is zero-based as in Calendar, from 0 to 11.
        if (!$assertionsDisabled && (j < 0 || j > Calendar.DECEMBER)) {
            throw new AssertionError();
        }
        month = j;
        year = k;
        TimeSpan timespan = createRange();
        load(timespan);
        label = DateFormatUtil.formatDate(2, timespan.getStart());
    }

    /**
     * Reloads only when the year actually changes; the month stays fixed.
     */
    public final void setYear(int i) {
        if (year != i) {
            year = i;
            load(createRange());
        }
    }

    private TimeSpan createRange() {
        long start;
        long length;
        Calendar calendar = GregorianCalendar.getInstance();
        // clear() drops the current date and time, so once year and month are set the rest
        // defaults to day 1 at midnight in the default time zone.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        start = calendar.getTimeInMillis();
        length = TimeSpan.addMonths(start, 1) - start;
        return new TimeSpan(start, length);
    }

    private static final boolean $assertionsDisabled;
    private final int month;
    private int year;

    static {
        boolean flag;
        if (!com.opera.max.ui.v2.MonthPicker.class.desiredAssertionStatus()) {
            flag = true;
        } else {
            flag = false;
        }
        $assertionsDisabled = flag;
    }
}
