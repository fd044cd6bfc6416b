/*
 * Dispatch listener for the controller's usage collector: on each update, while the collector
 * runs, it refreshes the cached usage and rechecks whether the APN guide dialog is due.
 */
package com.opera.max.ui;

import com.opera.max.core.web.AbstractUsageTracker;
import com.opera.max.core.web.MainThreadDispatcher;

final class WebStateListener extends MainThreadDispatcher
{

    final ApnGuideController outer;

    WebStateListener(ApnGuideController controller)
    {
        outer = controller;
    }

    @Override
    public final void onDispatch(AbstractUsageTracker tracker)
    {
        if (outer.monitor.isRunning())
        {
            outer.networkInfo = outer.monitor.readUsage();
            outer.showApnGuideIfNeeded();
        }
    }
}
