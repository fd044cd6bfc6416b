package com.opera.max.core.util;

/**
 * Enum for states of activity.
 */
public enum ActivityState {
    /**
     * Unknown activity state.
     */
    UNKNOWN,

    /**
     * Created activity state.
     */
    CREATED,

    /**
     * Started activity state.
     */
    STARTED,

    /**
     * Resumed activity state.
     */
    RESUMED,

    /**
     * Paused activity state.
     */
    PAUSED,

    /**
     * Stopped activity state.
     */
    STOPPED,

    /**
     * Destroyed activity state.
     */
    DESTROYED
}
