package com.opera.max.core.upgrade;

/**
 * Told on the main thread when a ProfileUpdater check ends.
 */
public interface UpdateListener {
    void onStatusChanged(UpdateStatus status);
}
