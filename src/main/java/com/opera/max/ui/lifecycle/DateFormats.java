package com.opera.max.ui.lifecycle;

/**
 * Date and time patterns built from the unit strings at application start.
 */
public final class DateFormats {
    public static String weekdayFormat;
    public static String monthFormat;
    public static String dayFormat;
    public static String monthDayFormat;
    public static String yearFormat;
    public static String yearMonthFormat;
    public static String dayWeekdayFormat;
    public static String dateTimeFormat;

    private DateFormats() {
    }
}
