/*
 * Kinds of state change a StateChangeItem can record.
 */
package com.opera.max.ui.v5.timeline;

public enum StateChangeType {
	WIFI,
	ROAMING,
	SAVINGS;
}
