/*
 * Outcome categories that PackageQuery reports to StatsReporter after an OK query.
 */
package com.opera.max.core.traffic_package.usage;

enum UsageType {
	NO_USAGE_FOUND,
	TOTAL_USAGE_ONLY,
	USED_USAGE_ONLY,
	IDEL_USAGE_ONLY,
	LEFT_USAGE_FOUND
}
