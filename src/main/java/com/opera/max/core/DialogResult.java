package com.opera.max.core;

/**
 * Result a dialog reports back: either OK or CANCEL.
 */
public enum DialogResult {
	OK, CANCEL
}
