package com.opera.max.core.util;

import android.os.Handler;
import android.os.Looper;

public abstract class DelayedTask {

	private final Runnable task = new Runnable() {
		@Override
		public void run() {
			DelayedTask.this.execute();
		}
	};

	private final Handler handler;

	protected DelayedTask() {
		this(Looper.getMainLooper());
	}

	protected DelayedTask(Looper looper) {
		handler = new Handler(looper);
	}

	protected abstract void execute();

	/**
	 * Removing the pending post first keeps at most one run queued, and the run happens on the
	 * task's looper (the main one by default).
	 */
	public final void post() {
		cancel();
		handler.post(task);
	}

	public final void postDelayed2(int delayMillis) {
		cancel();
		handler.postDelayed(task, delayMillis);
	}

	public final void cancel() {
		handler.removeCallbacks(task);
	}

}
