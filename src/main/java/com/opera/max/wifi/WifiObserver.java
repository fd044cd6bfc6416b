/*
 * Empty interface; declares no methods.
 */
package com.opera.max.wifi;

public interface WifiObserver {}
