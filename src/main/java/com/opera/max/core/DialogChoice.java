/*
 * Two possible dialog outcomes: OK or cancel.
 */
package com.opera.max.core;

public enum DialogChoice {
	OK, CANCEL
}
