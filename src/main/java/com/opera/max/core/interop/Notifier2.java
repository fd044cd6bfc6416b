package com.opera.max.core.interop;

/**
 * Told that the app list or its block states changed; registered in a NotifierList.
 */
public interface Notifier2 {
    void onNotify();
}
