/*
 * Roaming status, home, abroad or not known, with tests for abroad and unknown.
 */
package com.opera.max.core.web;

public enum RoamingState2 {
	ROAMING_UNKNOWN,
	ROAMING_HOME,
	ROAMING_ABROAD;
	
	public final boolean isAbroad() {
		return this == ROAMING_ABROAD;
	}
	
	public final boolean isUnknown() {
		return this == ROAMING_UNKNOWN;
	}
}
