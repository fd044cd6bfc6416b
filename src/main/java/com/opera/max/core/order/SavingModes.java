package com.opera.max.core.order;

/**
 * Level constants. Their numeric order does not follow saving strength.
 */
public final class SavingModes {
	/**
	 * VPN is not running.
	 */
	public final static int LEVEL_LOW = 2;

	/**
	 * VPN has an active connection.
	 */
	public final static int LEVEL_HIGH = 1;

	/**
	 * The network monitor requires direct mode.
	 */
	public final static int LEVEL_LEECH = 3;
	/**
	 * Waiting for TUNMAN to start.
	 */
	public final static int LEVEL_WAIT = 4;

	/**
	 * LOW and WAIT count as saving modes; HIGH and LEECH do not.
	 */
	public static boolean isSavingMode(int level) {
		return (level == LEVEL_LOW) || (level == LEVEL_WAIT);
	}
}
