/*
 * Dispatcher given to each daily usage query; on dispatch it asks the owning DailyUsageLoader to
 * copy the result into its list.
 */
package com.opera.max.core.web;

final class DailyResultDispatcher extends MainThreadDispatcher {
    DailyResultDispatcher(DailyUsageLoader owner) { this.owner = owner; }

    private final DailyUsageLoader owner;

    @Override
    public final void onDispatch(AbstractUsageTracker source) {
        this.owner.applyResult();
    }
}
