/*
 * Event listener scopes; Main is the only one defined.
 */
package com.opera.max.core.util;

public enum EventScope {
	Main
}
