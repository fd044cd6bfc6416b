package com.opera.max.core.traffic_package.sms;

/**
 * Event with no data, posted after startQuery stores new usage. Subscribers read the usage
 * themselves.
 */
public final class PackageType {
	/* current package usage has been updated by a status query */
}
