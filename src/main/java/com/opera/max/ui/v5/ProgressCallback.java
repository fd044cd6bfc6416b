/*
 * Callback receiving an integer level each time it changes.
 */
package com.opera.max.ui.v5;

public interface ProgressCallback {
	public void onLevelChanged(int level);
}
