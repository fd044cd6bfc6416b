package com.opera.max.crashhandler;

/**
 * Process calls of libcrash_handler.
 */
final class NativeUtils {

    private NativeUtils() {
    }

    /** Sets the process's file mode creation mask. */
    static native void setUmask(int mask);
}
