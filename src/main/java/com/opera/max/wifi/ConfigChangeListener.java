/*
 * Empty interface; WifiStateReceiver keeps a field of this type.
 */
package com.opera.max.wifi;

public interface ConfigChangeListener {}
