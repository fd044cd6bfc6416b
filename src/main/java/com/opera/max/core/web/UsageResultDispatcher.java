/*
 * Dispatcher given to each traffic query; on dispatch it has the owning UsageLoader rebuild its
 * entries and totals from the result.
 */
package com.opera.max.core.web;

final class UsageResultDispatcher extends MainThreadDispatcher {
    UsageResultDispatcher(UsageLoader owner) { this.owner = owner; }

    private final UsageLoader owner;

    @Override
    public final void onDispatch(AbstractUsageTracker source) {
        this.owner.applyResult();
    }
}
