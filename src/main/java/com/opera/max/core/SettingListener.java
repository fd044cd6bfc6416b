/*
 * Callback that receives a changed setting's key and its current value.
 */
package com.opera.max.core;

public interface SettingListener {
	public void onSettingChanged(SettingKey key, boolean value);
}
