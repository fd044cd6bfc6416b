package com.opera.max.wifi;

/**
 * Marker interface with no methods.
 */
public interface WifiEventListener {

}
