package com.opera.max.core.web;

/**
 * Notified when block states change.
 */
public interface BlockStateListener {
    /**
     * Called once per batch of changes, while the manager's lock is held.
     */
    void onBlockStatesChanged();
}
