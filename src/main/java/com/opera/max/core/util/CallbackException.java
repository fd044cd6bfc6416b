/*
 * Checked wrapper a DataCallback throws to report the underlying failure.
 */
package com.opera.max.core.util;

public final class CallbackException extends Exception {
    public CallbackException(Throwable error) {
        super(error);
    }
}
