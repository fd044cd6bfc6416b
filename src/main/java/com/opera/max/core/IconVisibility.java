/*
 * Three icon visibility modes, each with a method testing equality to one constant.
 */
package com.opera.max.core;

public enum IconVisibility {
	HOME_SCREEN_ONLY, ALWAYS, HIDE;

	public final boolean isHide() {
		return this == HIDE;
	}

	public final boolean isHomeScreenOnly() {
		return this == HOME_SCREEN_ONLY;
	}

	public final boolean isAlways() {
		return this == ALWAYS;
	}
}
