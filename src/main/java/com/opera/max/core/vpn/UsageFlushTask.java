/*
 * When execute is called, hands off to sendUsage on the reporter given at construction.
 */
package com.opera.max.core.vpn;

import com.opera.max.core.util.DelayedTask;

final class UsageFlushTask extends DelayedTask {
    final VpnStatsReporter reporter;

    UsageFlushTask(VpnStatsReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    protected final void execute() {
        this.reporter.sendUsage();
    }
}
