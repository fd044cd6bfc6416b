/*
 * TimeoutScheduler calls this when a uid's inactivity timer expires or the uid is disabled.
 */
package com.opera.max.core.web;

public interface TimeoutListener {
    void onUidExpired(int uid);

    void onUidDisabled(int uid);
}
