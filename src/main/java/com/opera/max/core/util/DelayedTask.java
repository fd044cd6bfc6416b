package com.opera.max.core.util;

import android.os.Handler;
import android.os.Looper;

public abstract class DelayedTask {

	private final Runnable task = new Runnable() {
		@Override
		public void run() {
			DelayedTask.this.run();
		}
	};

	private final Handler handler = new Handler(Looper.getMainLooper());

	protected abstract void run();

	/**
	 * Removing the pending post first keeps at most one run queued, and the run happens on the
	 * main thread.
	 */
	public final void schedule() {
		cancel();
		handler.post(task);
	}

	public final void cancel() {
		handler.removeCallbacks(task);
	}

}
