/*
 * Adds one switch that either adds an entry to the inherited list or removes it, depending on
 * enable.
 */
package com.opera.max.core.web;

public abstract class PersistentSetManager extends PreferenceBackedAppList {
    public final void updateEntry(String entry, boolean enable) {
        if (enable) {
            addApp(entry);
        } else {
            removeApp(entry);
        }
    }
}
