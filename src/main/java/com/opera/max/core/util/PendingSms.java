/*
 * Holds an in-flight SMS's result listener and the timeout task that is cancelled when its result
 * arrives.
 */
package com.opera.max.core.util;

final class PendingSms {
    final SmsResultListener callback;
    final Runnable timeoutTask;

    PendingSms(SmsResultListener callback, Runnable timeoutTask) {
        this.callback = callback;
        this.timeoutTask = timeoutTask;
    }
}
