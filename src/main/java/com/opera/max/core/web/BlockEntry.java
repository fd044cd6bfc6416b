/*
 * Holds one mutable block status. TEMP_UNBLOCKED counts as inactive and every other status as
 * active. setState reports whether the value actually changed.
 */
package com.opera.max.core.web;

/**
 * Block state entry to be recorded for one application.
 */
final class BlockEntry {

    private BlockStatus state;

    public BlockEntry(BlockStatus state) {
        assert state != BlockStatus.UNBLOCKED;
        this.state = state;
    }

    public BlockStatus getState() {
        return state;
    }

    public boolean isActive() {
        return state != BlockStatus.TEMP_UNBLOCKED;
    }

    public boolean setState(BlockStatus newState) {
        if (state == newState) {
            return false;
        }
        state = newState;
        return true;
    }

}
