/*
 * Lifecycle stages that LifecycleActivity records; UNKNOWN holds until onCreate runs.
 */
package com.opera.max.ui.lifecycle;

public enum ActivityState {
    UNKNOWN,
    CREATED,
    STARTED,
    RESUMED,
    PAUSED,
    STOPPED,
    DESTROYED
}
