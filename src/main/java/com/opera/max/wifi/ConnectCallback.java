/*
 * Receives at most one result per connect attempt: the target SSID and an ErrorCode.
 */
package com.opera.max.wifi;

public interface ConnectCallback {
    void onConnectResult(String ssid, ErrorCode error);
}
