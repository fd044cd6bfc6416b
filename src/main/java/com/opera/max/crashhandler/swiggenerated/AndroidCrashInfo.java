package com.opera.max.crashhandler.swiggenerated;

/**
 * One thread of a native dump, in a list: its id, Java header and stack text, machine state and
 * the number of native frames to unwind.
 */
public final class AndroidCrashInfo {
    private int tid;
    private int stack_depth;
    private AndroidCrashContext crash_context;
    private AndroidJavaThreadInfo java_header;
    private AndroidJavaThreadInfo java_stack;
    private AndroidCrashInfo next;

    public int getTid() {
        return tid;
    }

    public int getStack_depth() {
        return stack_depth;
    }

    public void setStack_depth(int stack_depth) {
        this.stack_depth = stack_depth;
    }

    public AndroidCrashContext getCrash_context() {
        return crash_context;
    }

    public void setCrash_context(AndroidCrashContext crash_context) {
        this.crash_context = crash_context;
    }

    public AndroidJavaThreadInfo getJava_header() {
        return java_header;
    }

    public AndroidJavaThreadInfo getJava_stack() {
        return java_stack;
    }

    public void setJava_stack(AndroidJavaThreadInfo java_stack) {
        this.java_stack = java_stack;
    }

    public AndroidCrashInfo getNext() {
        return next;
    }
}
