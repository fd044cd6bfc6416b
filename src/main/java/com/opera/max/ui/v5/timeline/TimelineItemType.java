/*
 * Kinds of timeline item, with the predicates TimelineItem forwards to; USAGE_DATA has no
 * predicate of its own.
 */
package com.opera.max.ui.v5.timeline;

public enum TimelineItemType {
	GAP,
	APP_STACKED,
	APP_STANDALONE,
	STATE_CHANGE,
	WIFI_USAGE_PERIOD,
	APP_INSTALLATION,
	CONNECTION_STATUS,
	USAGE_DATA;

	public final boolean isGap() {
		return this == GAP;
	}

	public final boolean isAppStacked() {
		return this == APP_STACKED;
	}

	public final boolean isAppStandalone() {
		return this == APP_STANDALONE;
	}

	public final boolean isApp() {
		// The only predicate matching two constants: both app kinds.
		return this == APP_STACKED || this == APP_STANDALONE;
	}

	public final boolean isStateChange() {
		return this == STATE_CHANGE;
	}

	public final boolean isWifiUsagePeriod() {
		return this == WIFI_USAGE_PERIOD;
	}

	public final boolean isAppInstallation() {
		return this == APP_INSTALLATION;
	}

	public final boolean isConnectionStatus() {
		return this == CONNECTION_STATUS;
	}
}
