/*
 * Listener with one no-argument method called when triggered.
 */
package com.opera.max.ui.v5;

public interface SimpleListener {

	public void onTriggered();
}
