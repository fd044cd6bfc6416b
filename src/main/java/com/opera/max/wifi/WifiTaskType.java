package com.opera.max.wifi;

/**
 * Kinds of wifi task. The declaration order fixes each ordinal.
 */
public enum WifiTaskType {
    SCAN,
    QUERY,
    CONFIG,
    NETWORK
}
