/*
 * Callback through which SmsWatcher reports how a watch for a reply SMS ended.
 */
package com.opera.max.core.traffic_package.sms;

public interface SmsQueryListener {
    public abstract void onResult(boolean success, String message, String stamp, long payload);
}
