/*
 * Callback invoked by a notifier with the receiver's current screen state.
 */
package com.opera.max.core.screenlock;

public interface ScreenStateListener {
	public void onScreenStateChanged(ScreenState screenState);
}
