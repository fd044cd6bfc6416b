/*
 * Represents an immutable half-open interval [start, end) of epoch milliseconds. Static helpers
 * snap instants to day, week and month boundaries in the default time zone. Boundaries come from
 * Calendar arithmetic rather than fixed millisecond counts, so in a zone with daylight saving a
 * day across the change spans 23 or 25 hours, and a month spans its real length. Factories such as
 * today, thisWeek and thisMonth take a computed start and the distance to the next boundary.
 * contains, isTracked and containsNow then test instants against the span.
 */
package com.opera.max.core.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TimeSpan {
    /**
     * Same instant as System.currentTimeMillis, obtained through a Calendar.
     */
    public static long currentTimeMillis() {
        return GregorianCalendar.getInstance().getTimeInMillis();
    }

    /**
     * Zeroes hour, minute, second and millisecond in the default time zone, giving local midnight
     * of the same date.
     */
    public static long startOfDay(long timeInMillis) {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Day of the month, counted from 1, for the current date.
     */
    public static int dayOfMonth() {
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(GregorianCalendar.getInstance().getTimeInMillis());
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Last millisecond of the day: the next local midnight minus one. A 25-hour daylight-saving
     * day therefore still ends at 23:59:59.999.
     */
    public static long endOfDay(long timeInMillis) {
        return addDays(startOfDay(timeInMillis), 1) - 1;
    }

    public static long startOfNextMonth(long timeInMillis) {
        return addMonths(startOfMonth(timeInMillis), 1);
    }

    /**
     * Returns a fresh mutable Calendar at local midnight today; thisMonthStart, thisMonth and
     * thisWeek move it further.
     */
    public static Calendar todayCalendar() {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static long startOfToday() {
        return todayCalendar().getTimeInMillis();
    }

    /**
     * Weeks start on Monday. The loop steps back one day at a time until it reaches Monday, at
     * most six steps, so a Sunday moves back six days.
     */
    public static long startOfWeek(long timeInMillis) {
        long timeInMillisOfToday = startOfDay(timeInMillis);
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTimeInMillis(timeInMillisOfToday);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        while (calendar.get(Calendar.DAY_OF_WEEK) != calendar.getFirstDayOfWeek()) {
            calendar.add(Calendar.DAY_OF_WEEK, -1);
        }
        return calendar.getTimeInMillis();
    }

    public static long startOfMonth(long timeInMillis) {
        long timeInMillisOfToday = startOfDay(timeInMillis);
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTimeInMillis(timeInMillisOfToday);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    public static long addDays(long timeInMillis, int days) {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        calendar.add(Calendar.DATE, days);
        return calendar.getTimeInMillis();
    }

    public static long addWeeks(long timeInMillis, int weeks) {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        calendar.add(Calendar.WEEK_OF_YEAR, weeks);
        return calendar.getTimeInMillis();
    }

    /**
     * Calendar.add clamps to the last valid day, so January 31 plus one month lands on the last
     * day of February.
     */
    public static long addMonths(long timeInMillis, int months) {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        calendar.add(Calendar.MONTH, months);
        return calendar.getTimeInMillis();
    }

    // Beginning of this month
    public static long thisMonthStart() {
        Calendar calendar = todayCalendar();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * Lasts until the next local midnight: normally 86,400,000 ms, but 23 or 25 hours across a
     * daylight-saving change.
     */
    public static TimeSpan today() {
        long start = todayCalendar().getTimeInMillis();
        long end = addDays(start, 1);
        return new TimeSpan(start, end - start);
    }

    public static TimeSpan dayOf(long timeInMillis) {
        long start = startOfDay(timeInMillis);
        long end = addDays(start, 1);
        return new TimeSpan(start, end - start);
    }

    public static boolean isToday(long timeInMillis) {
        return today().contains(timeInMillis);
    }

    /**
     * Runs from local midnight on the 1st to the 1st of the next month, for example 28 days in a
     * non-leap February.
     */
    public static TimeSpan thisMonth() {
        Calendar calendar = todayCalendar();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        long start = calendar.getTimeInMillis();
        long end = addMonths(start, 1);
        return new TimeSpan(start, end - start);
    }

    public static TimeSpan thisWeek() {
        Calendar calendar = todayCalendar();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        while (calendar.get(Calendar.DAY_OF_WEEK) != calendar.getFirstDayOfWeek()) {
            calendar.add(Calendar.DAY_OF_WEEK, -1);
        }

        long start = calendar.getTimeInMillis();
        long end = addWeeks(start, 1);
        return new TimeSpan(start, end - start);
    }

    /**
     * The assertion checks order only when assertions are enabled; otherwise min and abs accept
     * the ends in either order.
     */
    public static TimeSpan between(long start, long end) {
        assert start <= end;
        return new TimeSpan(Math.min(start, end), Math.abs(end - start));
    }

    public static boolean isInThisMonth(long timeInMillis) {
        return thisMonth().contains(timeInMillis);
    }

    /**
     * The end is computed once here so contains and isTracked need no addition. The assertion
     * requires a non-negative start and a positive duration when enabled.
     */
    public TimeSpan(long start, long duration) {
        assert start >= 0 && duration > 0;
        this.startMillis = start;
        this.durationMillis = duration;
        this.endMillis = start + duration;
    }

    public final long getStart() {
        return this.startMillis;
    }

    public final long getDuration() {
        return this.durationMillis;
    }

    public final long getEnd() {
        return this.endMillis;
    }

    /**
     * Half-open: the end instant itself is excluded and belongs to the next adjacent span, so
     * tomorrow's midnight is not in today.
     */
    public final boolean contains(long timeInMillis) {
        return timeInMillis >= this.startMillis && timeInMillis < this.endMillis;
    }

    /**
     * True while the span has not ended, so traffic may still be added to it.
     */
    public final boolean isTracked() {
        return this.endMillis > currentTimeMillis();
    }

    public final boolean containsNow() {
        return contains(GregorianCalendar.getInstance().getTimeInMillis());
    }

    /**
     * Compares start and end only; the duration follows from them.
     */
    public final boolean sameAs(TimeSpan other) {
        return other != null
                && this.startMillis == other.startMillis
                && this.endMillis == other.endMillis;
    }

    @Override
    public String toString() {
        // The printed end is the exclusive boundary, so today shows as 00:00:00 to the next day's
        // 00:00:00.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date beginDate = new Date(this.startMillis);
        Date endDate = new Date(this.endMillis);
        return "From [" + formater.format(beginDate) + "] to [" + formater.format(endDate) + "]";
    }

    private final long startMillis;
    private final long durationMillis;
    private final long endMillis;
}
