/*
 * When execute is called, hands off to sendUids on the reporter given at construction.
 */
package com.opera.max.core.vpn;

import com.opera.max.core.util.DelayedTask;

final class UidFlushTask extends DelayedTask {
    final VpnStatsReporter reporter;

    UidFlushTask(VpnStatsReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    protected final void execute() {
        this.reporter.sendUids();
    }
}
