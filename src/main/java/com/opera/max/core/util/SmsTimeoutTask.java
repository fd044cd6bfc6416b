/*
 * Delivers a timeout result for one SMS request, identified by the id captured at construction, to
 * its owning sender.
 */
package com.opera.max.core.util;

final class SmsTimeoutTask implements Runnable {
    final int requestId;
    final SmsSender owner;
    SmsTimeoutTask(SmsSender p1, int p2) {
        this.owner = p1;
        this.requestId = p2;
    }
    
    @Override
    public final void run() {
        // 3: the request timed out
        owner.onSmsResult(this.requestId, 3);
    }
}
