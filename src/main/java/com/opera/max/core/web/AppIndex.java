/*
 * Builds lookup tables over the application manager's package entries and shared-user groups,
 * turning each into an AppRecord. Groups are built after the entries so that child records already
 * carry their parent link when the uid and blockable tables are filled. Lookups take the flag bits
 * listed below. Restriction drops records without a storage key. Parent resolution replaces a
 * child with its group, unless the sole bit is set and the group has exactly one child.
 * getCachedSet filters such a collection once per argument value and reuses the result on later
 * calls.
 */
package com.opera.max.core.web;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

// Lookup flag bits: 1 = resolve to the parent, 2 = keep an only child, 4 = require a storage key.
final class AppIndex {

    final ApplicationManager manager;

    /**
     * Keyed by each entry's host.
     */
    private final Map<String, AppRecord> appsByPackage;
    /**
     * Keyed by each group's name.
     */
    private final Map<String, AppRecord> groupsByPackage;
    private final SparseArray<AppRecord> appsByUid;
    /**
     * Keyed by storage key rather than uid. It holds top-level entries and groups that have at
     * least one child.
     */
    private final SparseArray<AppRecord> blockableAppsByUid;

    /**
     * Both caches stay null until the first getCachedSet call with the matching argument.
     */
    private Set<AppRecord> cacheWithoutSleep;
    private Set<AppRecord> cacheWithSleep;

    public AppIndex(ApplicationManager manager) {
        this.manager = manager;
        appsByPackage = new HashMap<String, AppRecord>();
        groupsByPackage = new HashMap<String, AppRecord>();
        appsByUid = new SparseArray<AppRecord>();
        blockableAppsByUid = new SparseArray<AppRecord>();

        for (WebAppEntry entry : manager.packageApps.values()) {
            appsByPackage.put(entry.getHost(), new AppRecord(manager, entry));
        }

        assert appsByPackage.size() == manager.packageApps.size();

        for (WebAppGroup group : manager.sharedUserApps.values()) {
            // The group constructor looks up its children in appsByPackage and sets their parent
            // fields, which the parent checks below rely on.
            groupsByPackage.put(group.getName(), new AppRecord(manager, group, appsByPackage));
        }

        assert groupsByPackage.size() == manager.sharedUserApps.size();

        for (AppRecord app : appsByPackage.values()) {
            appsByUid.put(app.getUid(), app);
            // An entry that belongs to a group is left out, because its group's record carries the
            // storage key for it.
            if (app.hasStorageKey() && app.parent == null) {
                blockableAppsByUid.put(app.getStorageKey(), app);
            }
        }

        for (AppRecord group : groupsByPackage.values()) {
            appsByUid.put(group.getUid(), group);
            if (group.hasStorageKey() && group.children != null && !group.children.isEmpty()) {
                blockableAppsByUid.put(group.getStorageKey(), group);
            }
        }

        // Holds only if no uid is shared between entries and groups; equal keys would overwrite
        // each other.
        assert appsByUid.size() == (appsByPackage.size() + groupsByPackage.size());
    }

    public AppRecord getByUid(int uid) {
        return getByUidWithFlags(uid, 0);
    }

    public AppRecord getByUidWithFlags(int uid, int flags) {
        boolean asMother = (flags & 1) != 0;
        boolean sole = (flags & 2) != 0;
        boolean restricted = (flags & 4) != 0;

        AppRecord app = appsByUid.get(uid);
        if (restricted && app != null) {
            if (!app.hasStorageKey()) {
                app = null;
            }
        }
        // Example: for a child whose group has two children, flags 1 or 3 both return the group.
        // If the group had one child, flags 3 returns the child itself while flags 1 still returns
        // the group.
        if (app != null && asMother) {
            if (app.parent != null) {
                if (!sole
                    || app.parent.children == null
                    || app.parent.children.size() != 1
                ) {
                    app = app.parent;
                }
            }
        }
        return app;
    }

    /**
     * The uid argument is matched against storage keys, and bit 1 is not read. With bit 2, a group
     * holding exactly one child is replaced by that child, the reverse of the parent resolution in
     * the other lookups.
     */
    public AppRecord getBlockingByUid(int uid, int flags) {
        boolean sole = (flags & 2) != 0;
        boolean restricted = (flags & 4) != 0;

        AppRecord app = blockableAppsByUid.get(uid);
        if (restricted && app != null) {
            if (!app.hasStorageKey()) {
                app = null;
            }
        }

        if (app != null && sole && app.hasChildren()) {
            AppRecord child = app.children != null && app.children.size() == 1 ? app.children.get(0) : null;
            if (child != null) {
                app = child;
            }
        }

        return app;
    }

    public AppRecord getByPackage(String packageName, int flags) {
        boolean asMother = (flags & 1) != 0;
        boolean sole = (flags & 2) != 0;
        boolean restricted = (flags & 4) != 0;

        AppRecord app = appsByPackage.get(packageName);
        if (restricted && app != null) {
            if (!app.hasStorageKey()) {
                app = null;
            }
        }
        if (app != null && asMother) {
            if (app.parent != null) {
                if (!sole
                    || app.parent.children == null
                    || app.parent.children.size() != 1
                ) {
                    app = app.parent;
                }
            }
        }
        return app;
    }

    public Set<AppRecord> collectApps(int flags) {
        boolean asMother = (flags & 1) != 0;
        boolean sole = (flags & 2) != 0;
        boolean restricted = (flags & 4) != 0;

        Set<AppRecord> apps = new HashSet<AppRecord>();

        for (AppRecord app : appsByPackage.values()) {
            if (restricted) {
                if (!app.hasStorageKey()) {
                    continue;
                }
            }
            if (asMother) {
                if (app.parent != null) {
                    if (!sole
                        || app.parent.children == null
                        || app.parent.children.size() != 1
                    ) {
                        app = app.parent;
                    }
                }
            }
            // Because the result is a set, several children of one group collapse into a single
            // parent entry.
            apps.add(app);
        }

        return apps;
    }

    public Set<AppRecord> getCachedSet(boolean withSleep) {

        Set<AppRecord> apps;

        if (withSleep) {
            apps = cacheWithSleep;
        } else {
            apps = cacheWithoutSleep;
        }

        if (apps == null) {
            // Flags 3 request parent resolution that keeps only children; the storage-key filter
            // is applied in the loop instead of through bit 4.
            apps = collectApps(3);
            Iterator<AppRecord> iterator = apps.iterator();
            while (iterator.hasNext()) {
                AppRecord app = iterator.next();
                // Records without a storage key are always removed. Without sleep, a system group
                // with children is also removed. Example: with withSleep false and a system group,
                // the test reads !(false || false || false), which is true, so the group is
                // removed; a non-system group survives.
                if (!app.hasStorageKey()
                    || !(withSleep
                         || !app.hasChildren()
                         || !app.isSystem())
                ) {
                    iterator.remove();
                }
            }
            if (withSleep) {
                cacheWithSleep = apps;
            } else {
                cacheWithoutSleep = apps;
            }
        }

        return apps;
    }

}
