/*
 * Walks each frame of an exception's stack trace and formats it with toString.
 */
package com.opera.max.core.util;

public final class ExceptionLogger {
    public static final void logStackTrace(Exception exception) {
        for (StackTraceElement stackTraceElement : exception.getStackTrace()) {
            stackTraceElement.toString();
        }
    }
}
