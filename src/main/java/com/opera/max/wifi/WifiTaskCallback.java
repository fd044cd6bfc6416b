package com.opera.max.wifi;

/**
 * Declares no methods. The manager only checks taskListener for null.
 */
public interface WifiTaskCallback {
}
