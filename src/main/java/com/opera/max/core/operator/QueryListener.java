/*
 * Callback receiving text messages and per-slot usage records, the latter forwarded by
 * ListenerForwarder.
 */
package com.opera.max.core.operator;

public interface QueryListener {
    void onMessage(String message);
    void onUsage(int slotId, String key, String value, long bytes);
}
