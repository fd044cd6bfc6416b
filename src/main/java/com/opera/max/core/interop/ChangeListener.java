package com.opera.max.core.interop;

/**
 * Told that the set of installed packages changed; registered in a ChangeListenerList.
 */
public interface ChangeListener {
    void onChanged();
}
