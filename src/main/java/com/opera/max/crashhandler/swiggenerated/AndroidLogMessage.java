package com.opera.max.crashhandler.swiggenerated;

/**
 * Text that the native crash handler wrote about a crashed thread (its registers).
 */
public final class AndroidLogMessage {
    private String message;

    public String getMessage() {
        return message;
    }

    /** Releases the text once it has been read. */
    public void delete() {
        message = null;
    }
}
