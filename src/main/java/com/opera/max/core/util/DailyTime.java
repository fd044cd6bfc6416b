/*
 * Holds an hour and minute of the day as an immutable value and parses it from "HH:MM" text,
 * falling back to a default. It also checks whether the current moment lies in a daily window that
 * may cross midnight. Both ends of the window are pinned to today's date through toMillisOfToday
 * and then compared with the system clock.
 */
package com.opera.max.core.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class DailyTime {
    public final int hour;
    public final int minute;

    public DailyTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof DailyTime) {
            DailyTime that = (DailyTime) o;
            return this.hour == that.hour && this.minute == that.minute;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return 31 * hour + minute;
    }

    @Override
    public final String toString() {
        return String.format("%02d:%02d", hour, minute);
    }

    /**
     * Any failure, such as null input, no colon or non-numeric parts, prints the stack trace and
     * returns defaultTime; the numbers are not range-checked.
     */
    public static DailyTime parse(String hhmm, DailyTime defaultTime) {
        try {
            String[] parts = hhmm.split(":");
            return new DailyTime(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultTime;
    }

    public static boolean isCurrentlyWithin(DailyTime fromTime, DailyTime toTime) {
        long now = System.currentTimeMillis();
        long from = toMillisOfToday(fromTime);
        long to = toMillisOfToday(toTime);

        // When from is later than to, the window wraps midnight, so both yesterday-from to
        // today-to and today-from to tomorrow-to are tried. For example, 22:00–06:00 matches 23:30
        // and 05:00 but not 12:00. Equal times give an empty window.
        if (from > to) {
            return (from - 86400000 <= now && now < to)
                    || (from <= now && now < to + 86400000);
        } else {
            return from <= now && now < to;
        }
    }

    public static long toMillisOfToday(DailyTime dailyTime) {
        Calendar cal = GregorianCalendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, dailyTime.hour);
        cal.set(Calendar.MINUTE, dailyTime.minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }
}
