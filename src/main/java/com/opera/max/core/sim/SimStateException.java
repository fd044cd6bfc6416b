/*
 * Unchecked exception that initialize rethrows rather than counting as failure.
 */
package com.opera.max.core.sim;

public final class SimStateException extends RuntimeException {

    public SimStateException() {
    }

    public SimStateException(String message) {
        super(message);
    }
}
