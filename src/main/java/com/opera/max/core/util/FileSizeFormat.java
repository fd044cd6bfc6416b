/*
 * Formats a byte count as a short string with a one-letter unit, using 1024-based scales.
 * pickScale chooses the unit and formatSize divides by it, keeping one decimal place below 100.
 */
package com.opera.max.core.util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

public final class FileSizeFormat {

	private static final ArrayList<String> units = new ArrayList<String>(Arrays.asList(
		"B",
		"KB",
		"MB",
		"GB"));

	private static final DecimalFormat decimalFormat = new DecimalFormat("0.0");

	public static final long[] BINARY_SCALES = { 1024L * 1024L * 1024L, 1024L * 1024L, 1024L };

	public static final long[] DECIMAL_SCALES = { 1000L * 1000L * 1000L, 1000L * 1000L, 1000L };

	private static final Pattern sizePattern = Pattern.compile("([0-9]*\\.?[0-9]+)(\\D*)");

	public static String formatSize(long sz) {
		String result;
		long[] scales = BINARY_SCALES;
		if (sz < 0) {
			result = "?";
		} else {
			long[] unitScale = pickScale(sz, scales);
			long unitl = unitScale[0];
			boolean bytes = (unitScale[1] > 0);

			long integer = sz / unitl;
			long fraction = sz - (integer * unitl);

			String units;
			if (bytes) {
				long rounded = integer + ((fraction * 2 >= unitl) ? 1 : 0);
				units = Long.toString(rounded);
			} else {
				// Tenths, rounded; a round-up to 10 carries into the integer, e.g. 2047 gives 1 +
				// 1023/1024, tenths 10, so "2 K".
				long hundredths = Math.round((fraction * 10.0) / (unitl));
				integer += hundredths / 10;
				hundredths = hundredths % 10;
				// One decimal only below 100 and when nonzero: 1536 gives "1.5 K", 1048000 gives
				// "1023 K".
				if (integer < 100 && hundredths >= 1) {
					units = Long.toString(integer) + "." + hundredths;
				} else {
					units = (integer > 0) ? Long.toString(integer) : "0";
				}
			}

			units += " ";
			long bytesl = 1;
			if (bytes == false) {
				// unitl is already one of the scales, so pickScale returns it unchanged and it
				// picks the letter.
				long[] bytesScale = pickScale(unitl, scales);
				bytesl = bytesScale[0];
			}
			if (bytesl >= scales[0]) {
				units += "G";
			} else if (bytesl >= scales[1]) {
				units += "M";
			} else if (bytesl >= scales[2]) {
				units += "K";
			} else {
				units += "B";
			}
			result = units;
		}
		return result;
	}

	private static long[] pickScale(long sz, long[] scales) {
		boolean bytes = false;
		long l;
		if (sz >= scales[0]) {
			l = scales[0];
		} else if (sz >= scales[1]) {
			l = scales[1];
		} else if (sz >= scales[2] / 2) {
			l = scales[2];
		} else {
			bytes = true;
			l = 1;
		}
		return new long[] { l, bytes ? 1 : 0 };
	}

}
