/*
 * Three notification levels: none, silent, or normal.
 */
package com.opera.max.core;

public enum NotificationLevel {
	NONE, SILENTLY, NORMAL
}
