/*
 * Timer callback that reloads the owning UsageLoader and passes back its current excludeFiltered
 * flag, so filtering survives automatic refreshes.
 */
package com.opera.max.core.web;

final class UsageReloadCallback implements DoneCallback {
    UsageReloadCallback(UsageLoader owner) { this.owner = owner; }

    private final UsageLoader owner;

    @Override
    public final void onDone() {
        this.owner.reload(this.owner.excludeFiltered);
    }
}
