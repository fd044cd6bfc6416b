/*
 * Three-way classification of a connection, with quick tests for the cellular and Wi-Fi cases.
 */
package com.opera.max.core.web;

public enum CarrierType {
	CARRIER_OTHER,
	CARRIER_CELLULAR,
	CARRIER_WIFI;
	
	public final boolean isCellular() {
		return this == CARRIER_CELLULAR;
	}
	
	public final boolean isWifi() {
		return this == CARRIER_WIFI;
	}
}
