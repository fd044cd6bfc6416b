/*
 * Passes each usage record to the owning QueryManager's callback, read afresh at every call, so a
 * callback set or cleared later takes effect at once; records arriving without a callback are
 * dropped.
 */
package com.opera.max.core.operator;

import com.opera.max.core.traffic_package.usage.UsageListener;

final class ListenerForwarder implements UsageListener {
    final QueryManager owner;

    private ListenerForwarder(QueryManager owner) {
        this.owner = owner;
    }

    ListenerForwarder(QueryManager owner, byte unused) {
        this(owner);
    }

    @Override
    public final void onUsageRecorded(int slotId, String key, String value, long bytes) {
        if (this.owner.callback != null)
            this.owner.callback.onUsage(slotId, key, value, bytes);
    }

}
