/*
 * Labels why usage changed; PackageQuery itself passes PKG_QUERY, USER_INPUT and AUTO_REFRESH.
 */
package com.opera.max.core.traffic_package.usage;

public enum QueryReason {
	INITIALIZE,
	PKG_QUERY,
	USER_INPUT,
	AUTO_REFRESH,
	BG_UPDATE;

	public final boolean isPkgQuery() { return this == PKG_QUERY; }
	public final boolean isBgUpdate() { return this == BG_UPDATE; }
}
