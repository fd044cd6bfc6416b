/*
 * Query lifecycle states, with helpers that test for the in-progress and succeeded states.
 */
package com.opera.max.ui.drarino;

public enum QueryState {
    IDLE,
    IN_PROGRESS,
    FAILED,
    SUCCEEDED;

    final boolean isInProgress() {
        return this == IN_PROGRESS;
    }

    final boolean isSucceeded() {
        return this == SUCCEEDED;
    }
}
