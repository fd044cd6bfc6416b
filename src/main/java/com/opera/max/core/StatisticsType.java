/*
 * Two kinds of statistics: network velocity and traffic.
 */
package com.opera.max.core;

public enum StatisticsType {
	NETWRORK_VELOCITY, TRAFFIC
}
