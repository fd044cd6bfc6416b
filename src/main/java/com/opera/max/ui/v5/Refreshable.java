/*
 * Single-method interface called to ask an object to refresh.
 */
package com.opera.max.ui.v5;

public interface Refreshable {
	void onRefresh();
}
