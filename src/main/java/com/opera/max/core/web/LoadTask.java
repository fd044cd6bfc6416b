/*
 * Delayed task whose execute passes the owner's manager field back to its bindManager, which ends
 * the path ManagerChangeObserver starts.
 */
package com.opera.max.core.web;

import com.opera.max.core.util.DelayedTask;

final class LoadTask extends DelayedTask {
    LoadTask(AppManagerObserver owner) { this.owner = owner; }

    private final AppManagerObserver owner;

    @Override
    protected final void execute() {
        owner.bindManager(owner.manager);
    }
}
