/*
 * Runnable that passes a fixed integer to an IntCallback's onResult, on whichever thread runs it.
 */
package com.opera.max.core.web;

final class IntResultRunnable implements Runnable {
    final int value;
    final IntCallback callback;

    IntResultRunnable(IntCallback callback, int value) {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final void run() {
        callback.onResult(value);
    }
}
