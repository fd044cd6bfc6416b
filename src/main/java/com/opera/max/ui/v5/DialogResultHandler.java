/*
 * Single-method callback that receives a DialogResult and returns a boolean.
 */
package com.opera.max.ui.v5;

public interface DialogResultHandler {
	public boolean handleResult(DialogResult dr);
}
