/*
 * Desired start or stop target, UNDEFINED when none is set, with a predicate for each concrete
 * target.
 */
package com.opera.max.core.web;

enum TargetState {
    TARGET_UNDEFINED,
    TARGET_STARTED,
    TARGET_STOPPED;

    public final boolean isStartTarget() {
        return this == TARGET_STARTED;
    }

    public final boolean isStopTarget() {
        return this == TARGET_STOPPED;
    }
}
