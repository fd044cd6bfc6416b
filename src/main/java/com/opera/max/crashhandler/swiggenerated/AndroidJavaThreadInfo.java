package com.opera.max.crashhandler.swiggenerated;

/**
 * A piece of a thread's Java text (its header or its stack) in a native dump; the pieces form a
 * list.
 */
public final class AndroidJavaThreadInfo {
    private String info;
    private AndroidJavaThreadInfo next;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public AndroidJavaThreadInfo getNext() {
        return next;
    }

    /** Releases this piece: its text and its link to the rest of the list. */
    public void delete() {
        info = null;
        next = null;
    }
}
