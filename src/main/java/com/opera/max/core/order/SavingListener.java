package com.opera.max.core.order;

/**
 * Callbacks may arrive on the main thread, the background thread or a VPN callback thread.
 */
public interface SavingListener {

	/**
	 * Current level has changed.
	 *
	 * @param state
	 *            current level.
	 */
	public void onLevelChanged(int state);

	/**
	 * Target level has changed.
	 *
	 * @param state
	 *            target level.
	 */
	public void onLevelReverted(int state);

}
