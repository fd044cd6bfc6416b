/*
 * Turns byte counts into short readable sizes in B, KB, MB or GB. Every public format call goes
 * through formatValue, which asks selectUnit for a unit based on a scale value (the count itself,
 * or a total it is shown against) and prints the count in that unit; unitSuffix repeats the same
 * choice to name the unit. Binary thresholds are powers of 1024, decimal ones powers of 1000.
 */
package com.opera.max.core.util;

import com.opera.max.core.web.DataUsage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

public final class DataSizeFormatter {
    private static final ArrayList<String> units = new ArrayList(Arrays.asList(new String[]{"B", "KB", "MB", "GB"}));
    private static final DecimalFormat decimalFormat = new DecimalFormat("0.0");
    private static final Pattern numberPattern = Pattern.compile("([0-9]*\\.?[0-9]+)(\\D*)");
    public static final long[] binaryThresholds = new long[]{1073741824, 1048576, 1024};
    public static final long[] decimalThresholds = new long[]{1000000000, 1000000, 1000};

    public static final long getBytes(DataUsage dataUsage) {
        // Negative free amounts are clamped to zero.
        return dataUsage.getFree() >= 0 ? dataUsage.getFree() : 0;
    }

    /**
     * True for an empty label, or for a positive count that was rounded down to a label starting
     * with "0 ".
     */
    public static boolean isZeroLabel(long bytes, String label) {
        return StringUtils.isEmpty(label) || (bytes > 0 && label.startsWith("0 "));
    }

    /**
     * For 10 bytes against a 1 GB total, scaling by the total gives "0 GB", which isZeroLabel
     * rejects, so the value is reformatted at its own scale as "10 B".
     */
    public static String formatWithFallback(long bytes, long total) {
        String formatWithTotal = formatWithTotal(bytes, total);
        return isZeroLabel(bytes, formatWithTotal) ? formatSize(bytes, bytes, true) : formatWithTotal;
    }

    public static String format(long bytes) {
        return formatSize(bytes, bytes, true);
    }

    public static String formatDecimal(long bytes) {
        return formatValue(bytes, bytes, true, false, decimalThresholds);
    }

    public static String formatBinary(long bytes) {
        return formatValue(bytes, bytes, true, true, binaryThresholds);
    }

    public static String formatWithTotal(long bytes, long total) {
        // A zero or negative total falls back to scaling by the value itself.
        if (total <= 0) {
            total = bytes;
        }
        return formatSize(bytes, total, true);
    }

    public static String formatSize(long bytes, long scale, boolean withUnit) {
        return formatValue(bytes, scale, withUnit, false, binaryThresholds);
    }

    private static String formatValue(long bytes, long scale, boolean withUnit, boolean shortUnit, long[] thresholds) {
        if (bytes < 0) {
            return "?";
        }
        long[] selectUnit = selectUnit(scale, thresholds);
        long unit = selectUnit[0];
        boolean wholeOnly = selectUnit[1] > 0;
        // With a unit of 1 the remainder is always zero, so plain bytes print the exact count.
        long whole = bytes / unit;
        long remainder = bytes - (whole * unit);
        String text;
        if (wholeOnly) {
            // plain bytes: round half up to a whole number
            text = Long.toString((2 * remainder >= unit ? 1 : 0) + whole);
        } else {
            // one decimal place, dropped from 100 upwards or when it is zero
            long tenths = Math.round(remainder * 10.0d / unit);
            // 1536 bytes at KB scale gives whole 1, remainder 512, tenths 5 and "1.5"; a remainder
            // of 1000 rounds to 10 tenths, which carries into the integer part and leaves no
            // decimal.
            long integerPart = whole + tenths / 10;
            long fraction = tenths % 10;
            if (integerPart < 100 && fraction >= 1) {
                text = Long.toString(integerPart) + "." + fraction;
            } else if (integerPart > 0) {
                text = Long.toString(integerPart);
            } else {
                text = "0";
            }
        }
        if (withUnit) {
            return text + " " + unitSuffix(unit, shortUnit, thresholds);
        }
        return text;
    }

    // Returns the unit to scale by and a flag (1) when the value is shown in plain bytes.
    private static long[] selectUnit(long value, long[] thresholds) {
        long unit = 1;
        int plainBytes = 0;
        // From half of the smallest threshold upwards the next unit is used, so in binary 600
        // bytes becomes "0.6 KB" while 500 stays "500 B".
        if (value >= thresholds[0]) {
            unit = thresholds[0];
        } else if (value >= thresholds[1]) {
            unit = thresholds[1];
        } else if (value >= thresholds[2] / 2) {
            unit = thresholds[2];
        } else {
            plainBytes = 1;
        }
        return new long[]{unit, (long) plainBytes};
    }

    public static String unitName(long bytes) {
        return unitSuffix(bytes, false, binaryThresholds);
    }

    private static String unitSuffix(long value, boolean shortForm, long[] thresholds) {
        String suffix;
        // The unit is chosen from the value first, so it equals a threshold or 1 and maps to
        // exactly one name; the short form keeps only the first letter.
        value = selectUnit(value, thresholds)[0];
        if (value >= thresholds[0]) {
            suffix = "GB";
        } else if (value >= thresholds[1]) {
            suffix = "MB";
        } else if (value >= thresholds[2]) {
            suffix = "KB";
        } else {
            suffix = "B";
        }
        if (shortForm) {
            suffix = suffix.substring(0, 1);
        }
        return suffix;
    }

    public static <T> boolean contains(T[] items, T item) {
        boolean found = false;
        // Matches by equals or two nulls and stops at the first hit; the array itself must not be
        // null.
        for (Object obj : items) {
            if ((obj != null && obj.equals(item)) || (obj == null && item == null)) {
                found = true;
                break;
            }
        }
        return found;
    }
}
