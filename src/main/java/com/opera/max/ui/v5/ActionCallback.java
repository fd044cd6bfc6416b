/*
 * Callback interface with a single no-argument onAction method.
 */
package com.opera.max.ui.v5;

 public interface ActionCallback {
	 public void onAction();
}
