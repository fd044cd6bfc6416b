package com.opera.max.wifi;

/**
 * Stages of scanning, querying and connecting. The manager starts in IDLE.
 */
public enum WifiState {
    SCANNING,
    FINISHED_SCAN,
    QUERYING,
    FINISHED_QUERY,
    CONNECTING,
    FINISHED_CONNECT,
    IDLE
}
