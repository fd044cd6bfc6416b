/*
 * Notified, without arguments, whenever RoamingMonitor's roaming state changes.
 */
package com.opera.max.core.web;

public interface RoamingListener {
    void onRoamingChanged();
}
