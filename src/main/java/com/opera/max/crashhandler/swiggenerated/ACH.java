package com.opera.max.crashhandler.swiggenerated;

/**
 * Constants of the native crash handler's interface (libcrash_handler).
 */
public final class ACH {
    /** The most native frames that one thread's report lists. */
    public static final int ANDROID_STACK_MAX_DEPTH = 64;
    /** Permission bit of an executable mapping in AndroidMapInfo.getPermissions(). */
    public static final int ANDROID_MAP_INFO_PERMISSION_EXECUTE = 4;

    private ACH() {
    }
}
