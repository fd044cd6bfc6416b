package com.opera.max.core.traffic_package.sms;

/**
 * Called once per fetch. On timeout, success is false, address null, body empty and timestamp -1.
 */
public interface SmsResultCallback {
    void onResult(boolean success, String address, String body, long timestamp);
}
