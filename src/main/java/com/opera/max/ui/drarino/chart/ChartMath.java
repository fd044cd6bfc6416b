/*
 * Float tolerance checks, plus a rounding helper that raises a value to a 1, 2, 5 or 10 step
 * within its power of ten.
 */
package com.opera.max.ui.drarino.chart;

import java.text.NumberFormat;

public final class ChartMath {
    private static final NumberFormat numberFormat = NumberFormat.getNumberInstance();

    /**
     * Values within 0.001 of zero count as zero, so isEqual treats 1.0004 and 1.0 as equal.
     */
    public static boolean isZero(float value) {
        return Math.abs(value) < 0.001f;
    }

    public static boolean isEqual(float value1, float value2) {
        return isZero(value1 - value2);
    }

    /**
     * Uses a much tighter bound than isZero, 0.00001, and works on doubles.
     */
    public static boolean isNearZero(double value) {
        return Math.abs(value) < 1.0E-5d;
    }

    /**
     * Splits the value into a power of ten and a mantissa, then rounds the mantissa up to 2, 5 or
     * 10. For example, 340 gives 3.4, so 5, so 500; 150 gives 200; 0.8 gives mantissa 8, so 10, so
     * 1.0. A mantissa of exactly 1 falls to the last branch and is kept, so 100 stays 100.
     */
    public static double niceNumber(double value) {
        int vexp = (int) Math.floor(Math.log10(value));
        double vmant = Math.pow(10.0d, -vexp) * value;
        double result = 5.0d;
        if (vmant > 5.0d) {
            result = 10.0d;
        } else if (vmant > 2.0d) {
            result = 5.0d;
        } else if (vmant > 1.0d) {
            result = 2.0d;
        } else {
            result = vmant;
        }
        return Math.pow(10.0d, vexp) * result;
    }
}
