/*
 * Formats a millisecond timestamp with one of eight patterns picked by a numeric type code. The
 * patterns come from static fields copied from DateFormats. If SimpleDateFormat rejects one, a
 * fixed pattern for the same code is used with the English locale instead.
 */
package com.opera.max.ui.icons;

import com.opera.max.ui.lifecycle.DateFormats;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatUtil {
    // Taken from DateFormats when this class loads; BoostApplication fills those at start.
    public static String dateTimePattern = DateFormats.dateTimeFormat;
    public static String dayPattern = DateFormats.dayFormat;
    public static String monthDayPattern = DateFormats.monthDayFormat;
    public static String monthPattern = DateFormats.monthFormat;
    public static String shortDateTimePattern = DateFormats.dayWeekdayFormat;
    public static String shortDatePattern = DateFormats.weekdayFormat;
    public static String yearMonthPattern = DateFormats.yearMonthFormat;
    public static String yearPattern = DateFormats.yearFormat;

    /**
     * Codes 1 to 8 each select a pattern, and any other code returns null before the date is
     * formatted. For example, type 4 on the fallback path uses "MM-dd", so month 3, day 7 prints
     * as "03-07".
     */
    public static String formatDate(int type, long date) {
        Date myDate = new Date(date);
        String pattern = null;
        if (type == 1) {
            pattern = shortDatePattern;
        } else if (type == 2) {
            pattern = monthPattern;
        } else if (type == 3) {
            pattern = dayPattern;
        } else if (type == 4) {
            pattern = monthDayPattern;
        } else if (type == 5) {
            pattern = yearMonthPattern;
        } else if (type == 6) {
            pattern = shortDateTimePattern;
        } else if (type == 7) {
            pattern = yearPattern;
        } else if (type == 8) {
            pattern = dateTimePattern;
        } else {
            return null;
        }
        
        SimpleDateFormat format = null;
        try {
            // Parsing under the simplified Chinese locale means text fields such as weekday names
            // come out in Chinese.
            format = new SimpleDateFormat(pattern, Locale.SIMPLIFIED_CHINESE);
        } catch (IllegalArgumentException e) {
            // The fallback table matches the one above code for code. For example, type 6 becomes
            // a two-digit day followed by the full weekday name.
            String serverPattern = "";
            if (type == 1) {
                serverPattern = "EEEE";
            } else if (type == 2) {
                serverPattern = "MM";
            } else if (type == 3) {
                serverPattern = "dd";
            } else if (type == 4) {
                serverPattern = "MM-dd";
            } else if (type == 5) {
                serverPattern = "yyyy-MM";
            } else if (type == 6) {
                serverPattern = "dd EEEE";
            } else if (type == 7) {
                serverPattern = "yyyy";
            } else if (type == 8) {
                serverPattern = "yyyy-MM-dd HH:mm:ss";
            }
            
            // The English locale here makes weekday names on the fallback path English.
            format = new SimpleDateFormat(serverPattern, Locale.ENGLISH);
        }
        
        return format.format(myDate);
    }
}
