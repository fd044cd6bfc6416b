/*
 * Runs, posts, delays and cancels work through handlers from HandlerHolder, each of which is bound
 * to the main looper. A handler name therefore only picks which queue the work joins, not which
 * thread runs it. Blocking calls run inline when already on the main thread, and otherwise post a
 * FutureTask and wait on it.
 */
package com.opera.max.core.util;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class ThreadUtils {

    private static final Set<String> threadNames = new HashSet<String>();

	public static void lowerThreadPriority() {
		// Priority is left unchanged on the main thread, and a SecurityException from the change
		// is ignored.
		if (!isMainThread()) {
			try {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			} catch (SecurityException e) {
				// ignore
			}
		}
	}

	public static void runBlockingOn(final Runnable runnable, String handlerName) {
		// Runs inline on the main thread, since waiting there for a task queued on the same looper
		// would block forever.
		if (isMainThread()) {
			runnable.run();
			return;
		}

		FutureTask<Void> task = new FutureTask<Void>(runnable, null);
		postTask(task, handlerName);
		try {
			// Blocks the caller until the main thread has run the task; any failure or interrupt
			// is rethrown wrapped in a RuntimeException.
			task.get();
		} catch (Exception e) {
			throw new RuntimeException("Exception occured while waiting for runnable", e);
		}
	}

	public static <T> T callOnThread(final Callable<T> callable, String handlerName) throws ExecutionException {
		FutureTask<T> task = new FutureTask<T>(callable);
		if (isMainThread()) {
			task.run();
		} else {
			postTask(task, handlerName);
		}
		try {
			// A failure inside the callable arrives as ExecutionException; only an interrupt is
			// wrapped.
			return task.get();
		} catch (InterruptedException e) {
			throw new RuntimeException("Interrupted waiting for callable", e);
		}
	}

	public static void runOnMainThread(final Runnable runnable) {
		runOnNamedThread(runnable, null);
	}

	public static void runOnNamedThread(final Runnable runnable, final String handlerName) {
		if (isMainThread()) {
			runnable.run();
		} else {
			runOnBackgroundThread(runnable, handlerName);
		}
	}

	private static <T> FutureTask<T> postTask(FutureTask<T> task, String handlerName) {
		Handler handler = HandlerHolder.getHandler(handlerName, true);
		handler.post(task);
		return task;
	}

	public static void postToMainThread(final Runnable runnable) {
		// Always posts, even on the main thread, unlike runOnMainThread, which runs inline there.
		runOnBackgroundThread(runnable, null);
	}

	public static void runOnBackgroundThread(final Runnable runnable, final String handlerName) {
		Handler handler = HandlerHolder.getHandler(handlerName, true);
		handler.post(runnable);
	}

	public static void postToNamedThreadDelayed(final Runnable runnable, long delayMillis, String handlerName) {
		HandlerHolder.getHandler(handlerName, true).postDelayed(runnable, delayMillis);
	}

	public static void postToMainThreadDelayed(final Runnable runnable, long delayMillis) {
		Handler handler = HandlerHolder.getHandler(null, true);
		handler.postDelayed(runnable, delayMillis);
	}

	public static boolean isMainThread() {
		return (Looper.getMainLooper() == Looper.myLooper());
	}

	public static void removeFromMainThread(Runnable runnable) {
		Handler handler = HandlerHolder.getHandler(null, false);
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
	}

	public static void removeAllFromThread(String handlerName) {
		Handler handler = HandlerHolder.getHandler(handlerName, false);
		if (handler != null) {
			// With a null or empty name this clears every callback and message on the shared main
			// handler, including ones posted by other callers.
			handler.removeCallbacksAndMessages(null);
		}
	}

}
