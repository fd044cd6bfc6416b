/*
 * Empty interface; WifiStateReceiver holds a field of this type.
 */
package com.opera.max.wifi;

public interface StateChangeListener {}
