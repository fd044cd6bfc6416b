package com.opera.max.crashhandler.swiggenerated;

/**
 * One memory mapping of the process (a line of /proc/self/maps), in a list made by the native
 * crash handler.
 */
public final class AndroidMapInfo {
    private final long start;
    private final long end;
    private final String name;
    private final int permissions;
    private final AndroidMapInfo next;

    AndroidMapInfo(long start, long end, String name, int permissions, AndroidMapInfo next) {
        this.start = start;
        this.end = end;
        this.name = name;
        this.permissions = permissions;
        this.next = next;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public String getName() {
        return name;
    }

    /** ACH.ANDROID_MAP_INFO_PERMISSION_* bits. */
    public int getPermissions() {
        return permissions;
    }

    public AndroidMapInfo getNext() {
        return next;
    }
}
