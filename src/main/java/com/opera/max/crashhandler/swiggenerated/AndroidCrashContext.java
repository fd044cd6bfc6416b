package com.opera.max.crashhandler.swiggenerated;

/**
 * The machine state of a crashed thread.
 */
public final class AndroidCrashContext {
    private AndroidLogMessage logMessage;

    /** The registers as text, or null. */
    public AndroidLogMessage GetLogMessage() {
        return logMessage;
    }
}
