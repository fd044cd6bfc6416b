/*
 * Shared helper for timeline drawing and labels: a lazily created singleton holds the app context
 * and a decoded dot bitmap and maps color roles to the theme's track colors, while static methods
 * format data amounts and durations. The first getInstance call builds the instance from
 * ApplicationEnvironment's app context and decodes the bitmap from its resources, so that context
 * has to exist by then. Colors are looked up again on each call rather than cached.
 */
package com.opera.max.ui.v5.timeline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.format.DateUtils;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.web.DataUsage;
import com.opera.max.ui.v5.theme.ThemeManager;
import com.drarino.max.sdk.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimelineResources {
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed
	 * instance.
	 */
	private static volatile TimelineResources instance;
	private final Context context;
	private final Bitmap dotBitmap;


	public static TimelineResources getInstance() {
		// Unlocked fast path; the second null check under the lock stops two threads from both
		// constructing.
		if (instance == null) {
			synchronized (TimelineResources.class) {
				if (instance == null) {
					instance = new TimelineResources(ApplicationEnvironment.getAppContext());
				}
			}
		}

		return instance;
	}

	private TimelineResources(Context context) {
		this.context = context;
		this.dotBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.v5_timeline_dot);
	}

	public final int getColor(ColorRole role) {
		// A null role yields a fully transparent color, so anything drawn with it is invisible.
		if (role == null) {
			return Color.TRANSPARENT;
		}

		// Read from the theme on every call, so a theme change takes effect without rebuilding
		// this singleton; indexed by ordinal, e.g. SAVINGS_OFF reads colors[2].
		int[] colors = ThemeManager.getInstance(context).getTrackColors();

		assert colors.length == ColorRole.values().length;
		return colors[role.ordinal()];
	}

	public final Bitmap getDotBitmap(ColorRole role) {
		// Every non-null role gets the same bitmap; TimelineSegment tints it per role with a color
		// filter.
		return role == null ? null : dotBitmap;
	}

	public static long getMinuteAlignedDuration(long start, long end) {
		// Only spans over a minute are truncated to whole minutes at both ends: 10:00:50 to
		// 10:02:10 gives 2 minutes, not 80 seconds; shorter spans keep exact milliseconds.
		if (end - start > DateUtils.MINUTE_IN_MILLIS) {
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTimeInMillis(start);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			start = calendar.getTimeInMillis();

			calendar.setTimeInMillis(end);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			end = calendar.getTimeInMillis();
		}

		return end - start;
	}

	/**
	 * Fills either or both builders: the used amount for start and the total for end, each
	 * formatted against totalDuration, switching to fallback formatters when a label reads as
	 * zero.
	 */
	private static void fillTimeRange(DataUsage usage, StringBuilder start, StringBuilder end, long totalDuration) {
		// Called with neither builder there is nothing to fill.
		if (start == null && end == null) {
			assert false;
			return;
		}

		// Builders are cleared first, so the result replaces any earlier content.
		if (start != null) {
			start.setLength(0);
		}
		if (end != null) {
			end.setLength(0);
		}

		String endString = null;

		// The start label is computed even when only the end is wanted, because its zero test
		// picks the end formatter.
		String startString = DataSizeFormatter.formatWithTotal(usage.getUsed(), totalDuration);
		long total = DataSizeFormatter.getBytes(usage);

		boolean fallback = DataSizeFormatter.isZeroLabel(usage.getUsed(), startString);
		// When the used amount formats as zero, both labels switch to fallback formatting.
		if (fallback) {
			if (start != null) {
				startString = DataSizeFormatter.format(usage.getUsed());
			}
			if (end != null) {
				endString = DataSizeFormatter.formatWithFallback(total, usage.getUsed());
			}
		} else if (end != null) {
			endString = DataSizeFormatter.formatWithTotal(total, totalDuration);

			// Even with a non-zero used label, the total alone can format as zero and then falls
			// back too.
			boolean fallbackEnd = DataSizeFormatter.isZeroLabel(total, endString);
			if (fallbackEnd) {
				endString = DataSizeFormatter.formatWithFallback(total, usage.getUsed());
			}
		}

		if (start != null) {
			start.append(startString);
		}
		if (end != null) {
			end.append(endString);
		}
	}

	/**
	 * formatStart and formatEnd each run fillTimeRange with one fresh builder.
	 */
	public static String formatStart(DataUsage usage, long totalDuration) {
		StringBuilder builder = new StringBuilder();
		fillTimeRange(usage, builder, null, totalDuration);
		return builder.toString();
	}

	public static String formatEnd(DataUsage usage, long totalDuration) {
		StringBuilder builder = new StringBuilder();
		fillTimeRange(usage, null, builder, totalDuration);
		return builder.toString();
	}

	/**
	 * Picks the largest unit that fits, using 365-day years: 400 days gives 1 year, 90 minutes
	 * gives 1 hour and 30 minutes, 45 seconds gives 45 seconds.
	 */
	public static String formatDuration(Context context, long duration) {
		String info = "";
		if (duration >= 365 * DateUtils.DAY_IN_MILLIS) {
			int years = (int) (duration / (365 * DateUtils.DAY_IN_MILLIS));
			info = context.getResources().getQuantityString(R.plurals.v2_plurals_years, years, years);
		} else if (duration >= DateUtils.DAY_IN_MILLIS) {
			int days = (int) (duration / DateUtils.DAY_IN_MILLIS);
			info = context.getResources().getQuantityString(R.plurals.v2_plurals_days, days, days);
		} else if (duration >= DateUtils.MINUTE_IN_MILLIS) {
			int hours = (int) (duration / DateUtils.HOUR_IN_MILLIS);
			int minutes = (int) ((duration % DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS);
			if (hours > 0) {
				info = context.getResources().getQuantityString(R.plurals.v2_plurals_hours, hours, hours);
				if (minutes > 0) {
					info += " ";
				}
			}
			if (minutes > 0) {
				info += context.getResources().getQuantityString(R.plurals.v2_plurals_minutes, minutes, minutes);
			}
		} else if (duration >= DateUtils.SECOND_IN_MILLIS) {
			int seconds = (int) (duration / DateUtils.SECOND_IN_MILLIS);
			info = context.getResources().getQuantityString(R.plurals.v2_plurals_seconds, seconds, seconds);
		} else {
			// Anything under a second, including zero or negative input, is shown as one second.
			info = context.getResources().getQuantityString(R.plurals.v2_plurals_seconds, 1, 1);
		}

		return info;
	}
}
