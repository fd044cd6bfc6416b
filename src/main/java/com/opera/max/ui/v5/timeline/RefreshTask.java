/*
 * A delayed task that, when executed, calls refresh on the Refreshable given at construction.
 */
package com.opera.max.ui.v5.timeline;

import com.opera.max.core.util.DelayedTask;

public final class RefreshTask extends DelayedTask {
    final TimelineView timeline;
    final Refreshable target;

    public RefreshTask(TimelineView timelineView, Refreshable refreshable) {
        timeline = timelineView;
        target = refreshable;
    }

    @Override
    protected final void execute() {
        target.refresh();
    }
}
