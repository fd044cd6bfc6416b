/*
 * Dialog outcomes: the OK button, the cancel button, or a touch outside it.
 */
package com.opera.max.ui.v5;

public enum DialogResult {
	OK_CLICKED, CANCEL_CLICKED, OUTSIDE_TOUCHED
}
