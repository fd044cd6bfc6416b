/*
 * Holds an hour and minute pair with value equality, prints it as zero-padded HH:MM and parses it
 * back from text.
 */
package com.opera.max.core.util;

/**
 * An immutable representation of the time of day.
 */
public final class TimeOfDay {
	public final int hour;
	public final int minute;

	public TimeOfDay(int hour, int minute) {
		this.hour = hour;
		this.minute = minute;
	}

	@Override
	public final boolean equals(Object o) {
		if (o instanceof TimeOfDay) {
			TimeOfDay otherTimeOfDay = (TimeOfDay) o;
			return (hour == otherTimeOfDay.hour) && (minute == otherTimeOfDay.minute);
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
	 * Splits on colons and uses the first two parts, so "7:5" gives 07:05 and the 9 in "7:5:9" is
	 * ignored. No range check is made, and a null string, a missing part or a non-number returns
	 * defaultValue.
	 */
	public static TimeOfDay parse(String string, TimeOfDay defaultValue) {
		try {
			String[] hoursAndMinutes = string.split(":");
			int hour = Integer.parseInt(hoursAndMinutes[0]);
			int minute = Integer.parseInt(hoursAndMinutes[1]);
			defaultValue = new TimeOfDay(hour, minute);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}
}
