/*
 * Receives an SMS id together with its integer result code.
 */
package com.opera.max.core.util;

public interface SmsResultCallback {
    void onResult(int smsId, int result);
}
