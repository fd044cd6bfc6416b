package com.opera.max.core.util;

/**
 * Provides a list of HTTP methods
 */
public enum HttpMethod {
	GET,
	POST,
}
