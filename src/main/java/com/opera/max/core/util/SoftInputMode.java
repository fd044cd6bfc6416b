/*
 * Three soft-input modes; KeyboardUtil starts its setting at ADJUST_RESIZE.
 */
package com.opera.max.core.util;

public enum SoftInputMode {
	ADJUST_RESIZE,
	ADJUST_NOTHING,
	ADJUST_PAN
}
