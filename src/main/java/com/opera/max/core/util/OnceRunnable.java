/*
 * Runs its delegate on the first run call that returns normally; later calls do nothing.
 */
package com.opera.max.core.util;

final class OnceRunnable implements Runnable {
	private Runnable delegate;

	private boolean done;

	OnceRunnable(Runnable delegate) {
		this.delegate = delegate;
	}

	@Override
	public void run() {
		if (!done) {
			delegate.run();
			done = true;
		}
	}
}
