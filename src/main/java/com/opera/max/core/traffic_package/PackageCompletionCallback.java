/*
 * Callback that a queued package query task calls when it finishes.
 */
package com.opera.max.core.traffic_package;

public interface PackageCompletionCallback {
    void onComplete();
}
