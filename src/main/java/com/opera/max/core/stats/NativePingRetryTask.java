/*
 * Posted with the backoff delay after a failed upload. It simply calls report again, which checks
 * the retry limit itself.
 */
package com.opera.max.core.stats;

final class NativePingRetryTask implements Runnable {
	final NativePingReporter owner;

	NativePingRetryTask(NativePingReporter owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.report();
	}
}
