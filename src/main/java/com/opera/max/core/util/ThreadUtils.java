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

	public static void setBackgroundPriority() {
		if (!isMainThread()) {
			try {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			} catch (SecurityException e) {
				// ignore
			}
		}
	}

	public static void runAndWait(final Runnable runnable, String handlerName) {
		if (isMainThread()) {
			runnable.run();
			return;
		}

		FutureTask<Void> task = new FutureTask<Void>(runnable, null);
		postTask(task, handlerName);
		try {
			task.get();
		} catch (Exception e) {
			throw new RuntimeException("Exception occured while waiting for runnable", e);
		}
	}

	public static <T> T callAndWait(final Callable<T> callable, String handlerName) throws ExecutionException {
		FutureTask<T> task = new FutureTask<T>(callable);
		if (isMainThread()) {
			task.run();
		} else {
			postTask(task, handlerName);
		}
		try {
			return task.get();
		} catch (InterruptedException e) {
			throw new RuntimeException("Interrupted waiting for callable", e);
		}
	}

	public static void runOnMainThread(final Runnable runnable) {
		runOnHandler(runnable, null);
	}

	public static void runOnHandler(final Runnable runnable, final String handlerName) {
		if (isMainThread()) {
			runnable.run();
		} else {
			postToHandler(runnable, handlerName);
		}
	}

	private static <T> FutureTask<T> postTask(FutureTask<T> task, String handlerName) {
		Handler handler = HandlerHolder.getHandler(handlerName, true);
		handler.post(task);
		return task;
	}

	public static void postToMainThread(final Runnable runnable) {
		postToHandler(runnable, null);
	}

	private static void postToHandler(final Runnable runnable, final String handlerName) {
		Handler handler = HandlerHolder.getHandler(handlerName, true);
		handler.post(runnable);
	}

	public static void postDelayed2(final Runnable runnable, long delayMillis) {
		Handler handler = HandlerHolder.getHandler(null, true);
		handler.postDelayed(runnable, delayMillis);
	}

	private static boolean isMainThread() {
		return (Looper.getMainLooper() == Looper.myLooper());
	}

	public static void removeCallbacks(Runnable runnable) {
		Handler handler = HandlerHolder.getHandler(null, false);
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
	}

	public static void removeAllCallbacks(String handlerName) {
		Handler handler = HandlerHolder.getHandler(handlerName, false);
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

}
