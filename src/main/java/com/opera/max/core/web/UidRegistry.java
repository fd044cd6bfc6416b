/*
 * Process-wide registry of uids with a ListenerQueue bound to it; getInstance creates it lazily
 * under the class lock.
 */
package com.opera.max.core.web;

import java.util.HashSet;
import java.util.Set;

public final class UidRegistry {
    public final Set<Integer> uids;
    public final ListenerQueue listeners;
    private static UidRegistry instance;

    public static synchronized UidRegistry getInstance() {
        if (instance == null) {
            instance = new UidRegistry();
        }

        return instance;
    }

    public UidRegistry() {
        this.uids = new HashSet<>();
        this.listeners = new ListenerQueue(this, (byte) 0);
    }

    /**
     * Locks the set itself, so code that writes uids must lock it too for these reads to stay
     * consistent.
     */
    public final boolean containsUid(int uid) {
        synchronized (this.uids) {
            return this.uids.contains(uid);
        }
    }
}
