/*
 * Callbacks that DelayedStartStop invokes once a delayed start or stop takes effect.
 */
package com.opera.max.core.util;

public interface StartStopListener {
    void onStarted();

    void onStopped();
}
