/*
 * Two kinds of traffic item, SUM and IDLE, whose ordinals serve as keys in QueryResult and in its
 * JSON.
 */
package com.opera.max.core.traffic_package;

public enum ItemType {
	SUM,
	IDLE;

	public final boolean isSum() { return this == SUM; }

	public final boolean isIdle() { return this == IDLE; }

	/**
	 * An ordinal outside 0 to 1 throws ArrayIndexOutOfBoundsException.
	 */
	public static ItemType fromOrdinal(int ordinal) { return values()[ordinal]; }

	/**
	 * Every type other than IDLE, SUM included, maps to "summary"; a null type throws in the
	 * switch.
	 */
	public static String typeName(ItemType type) {
		switch (type) {
			case IDLE: return "idle";
			default:
				return "summary";
		}
	}
}
