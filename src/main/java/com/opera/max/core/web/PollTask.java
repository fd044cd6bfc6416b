/*
 * Runnable posted by PollScheduler; each run starts a new ProxyPingTask for its owner.
 */
package com.opera.max.core.web;

final class PollTask implements Runnable {
    final PollScheduler owner;

    PollTask(PollScheduler pollScheduler) {
        this.owner = pollScheduler;
    }

    @Override
    public final void run() {
        new ProxyPingTask(this.owner, (byte) 0).execute(new Void[0]);
    }
}
