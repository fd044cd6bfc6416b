/*
 * Contract for objects that can be asked to refresh themselves.
 */
package com.opera.max.ui.v5.timeline;

public interface Refreshable {
	void refresh();
}
