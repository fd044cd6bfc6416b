/*
 * Enumerates two traffic modes, AUTO and MANAGED.
 */
package com.opera.max.core.web;

public enum TrafficMode {
	AUTO,
	MANAGED
}
