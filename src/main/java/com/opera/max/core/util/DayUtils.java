package com.opera.max.core.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Utilities to help working with days. A day starts at startOfDay (inclusive) and ends at
 * startOfNextDay (exclusive)
 */
public class DayUtils {

	/**
	 * Current time in millis. As opposed to using {@code SystemClock.elapsedRealtime()}, this method returns the wall
	 * clock time which is subject to clock adjustment.
	 * 
	 * @return Current time in milliseconds since January 1, 1970.
	 */
	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * For a given time, get the timestamp for the start of the day this time belongs to.
	 * 
	 * @param time a time in milliseconds, as returned by {@link #currentTimeMillis()}
	 * @return the time in milliseconds representing beginning of the day
	 */
	public static long startOfDay(long time) {
		Calendar cal = GregorianCalendar.getInstance();
		cal.setTimeInMillis(time);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		return cal.getTimeInMillis();
	}

	/**
	 * Provide the day of month (1-31)
	 * 
	 * @return the day of month
	 */
	public static int dayOfMonth() {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(System.currentTimeMillis());
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * For a given time, get the timestamp for the end of the day this time belongs to.
	 * 
	 * @param time a time in milliseconds, as returned by {@link #currentTimeMillis()}
	 * @return the time in milliseconds representing end of the day
	 */
	public static long endOfDay(long time) {
		return startOfNextDay(startOfDay(time)) - 1;
	}

	/**
	 * When the current day starts. Same as {@code startOfDay(currentTimeMillis())}.
	 * 
	 * @return Timestamp for the start of the current day.
	 */
	public static long startOfToday() {
		Calendar cal = GregorianCalendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		return cal.getTimeInMillis();
	}

	/**
	 * Provide timestamp for the start of the next day relative a given time
	 * 
	 * @param time a time in milliseconds, as returned by {@link #currentTimeMillis()}
	 * @return timestamp
	 */
	private static long startOfNextDay(long time) {
		Calendar cal = GregorianCalendar.getInstance();
		cal.setTimeInMillis(time); // set calendar to the given time
		cal.add(Calendar.DATE, 1); // advance by one day

		return cal.getTimeInMillis();
	}

	/**
	 * Check if a given timestamp belongs to today
	 * 
	 * @param timestamp to check
	 * @return true if timestamp belongs to today, false otherwise
	 */
	public static boolean isInToday(long timestamp) {
		long startOfToday = startOfToday();

		long startOfTomorrow = startOfNextDay(startOfToday);

		DayUtils currentDayTime = new DayUtils(startOfToday, startOfTomorrow - startOfToday);

		return (timestamp >= currentDayTime.startMillis && timestamp < currentDayTime.endMillis);
	}

	private final long startMillis;
	private final long lengthMillis;
	private final long endMillis;

	/**
	 * Construct a day using startTime as start of day and lengthMillis as length of day
	 * 
	 * @param startTime start time of the day
	 * @param lengthMillis number of millisecond from start to end of the day
	 */
	private DayUtils(long startTime, long lengthMillis) {
		assert (startTime >= 0 && lengthMillis > 0);

		startMillis = startTime;
		this.lengthMillis = lengthMillis;
		endMillis = startMillis + lengthMillis;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date fromDate = new Date(startMillis);
		Date toDate = new Date(endMillis);
		return "From [" + dateFormat.format(fromDate) + "] to [" + dateFormat.format(toDate) + "]";
	}

}
