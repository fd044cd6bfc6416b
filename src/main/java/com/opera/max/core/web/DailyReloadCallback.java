/*
 * Timer callback handed to the daily collector; when it fires, the owning DailyUsageLoader reruns
 * reload.
 */
package com.opera.max.core.web;

final class DailyReloadCallback implements DoneCallback {
    DailyReloadCallback(DailyUsageLoader owner) { this.owner = owner; }

    private final DailyUsageLoader owner;

    @Override
    public final void onDone() {
        this.owner.reload();
    }
}
