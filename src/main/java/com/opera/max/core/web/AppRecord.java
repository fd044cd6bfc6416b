/*
 * Represents one application entry or one shared-user group as a record with fixed fields plus a
 * parent link. Block queries and updates go to the manager's per-network monitor. They check both
 * the record's own uid and its parent's uid, so a blocked group covers its children. Stored flags
 * are read and written through the manager's uid tracker under the storage key.
 */
package com.opera.max.core.web;

import com.opera.max.core.util.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AppRecord {

    final ApplicationManager manager;

    private final int uid;
    private final String packageName;
    private final String label;
    /**
     * Taken from the source's rank; zero means the record has no storage key.
     */
    private final int storageKey;

    private final boolean system;

    /**
     * Own uid first, then each child's uid in list order. It is built once in the constructor,
     * after the children are filled.
     */
    private final int[] uids;

    final List<AppRecord> children;
    /**
     * Set only by a group's constructor when it adopts this record; it stays null for groups and
     * for entries outside any group.
     */
    AppRecord parent;

    AppRecord(ApplicationManager manager, WebAppEntry entry) {
        this.manager = manager;
        uid = entry.getId();
        packageName = entry.getHost();
        label = entry.getTitle();
        storageKey = entry.getRank();
        system = entry.isEnabled();
        children = null;
        uids = collectUids();
    }

    AppRecord(ApplicationManager manager, WebAppGroup group, Map<String, AppRecord> apps) {
        this.manager = manager;

        uid = group.getId();
        packageName = group.getName();
        label = group.getTitle();
        storageKey = group.getRank();
        system = group.isEnabled();
        children = new ArrayList<AppRecord>();
        for (WebAppEntry entry : group.getEntries()) {
            AppRecord child = apps.get(entry.getHost());
            assert child != null;
            // With assertions off, a host missing from the map is skipped and the group simply
            // lacks that child.
            if (child != null) {
                children.add(child);
                child.parent = this;
            }
        }
        uids = collectUids();
    }

    public int getUid() {
        return uid;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public int getStorageKey() {
        return storageKey;
    }

    public boolean isSystem() {
        return system;
    }

    public boolean hasChildren() {
        return children != null;
    }

    public boolean hasStorageKey() {
        return storageKey != 0;
    }

    /**
     * Any stored state counts here, including TEMP_UNBLOCKED, whereas isBlockedOn counts only
     * active states.
     */
    public boolean isBlocked(NetworkType2 networkType) {
        return manager.getMonitor(networkType).hasBlockState(uid)
                || parent != null && manager.getMonitor(networkType).hasBlockState(parent.uid);
    }

    public boolean isBlockedWithoutCreate(NetworkType2 networkType) {
        return manager.getMonitor(networkType, false).hasBlockState(uid)
                || parent != null && manager.getMonitor(networkType, false).hasBlockState(parent.uid);
    }

    public boolean isBlockedByDefault() {
        return isBlockedOn(manager.currentNetworkType);
    }

    public boolean isBlockedOn(NetworkType2 networkType) {
        return manager.getMonitor(networkType).isBlocked(uid)
                || parent != null && manager.getMonitor(networkType).isBlocked(parent.uid);
    }

    /**
     * Unblocking a child also unblocks its group, since a blocked parent would otherwise keep the
     * child blocked through isBlockedOn. Blocking leaves the parent untouched.
     */
    public void setBlocked(boolean blocked, NetworkType2 networkType) {
        manager.getMonitor(networkType).setBlockState(uid, blocked ? BlockStatus.BLOCKED : BlockStatus.UNBLOCKED);

        if (!blocked && parent != null) {
            manager.getMonitor(networkType).setBlockState(parent.uid, BlockStatus.UNBLOCKED);
        }
    }

    /**
     * Works like setBlocked but uses the two-argument monitor lookup with false, and unblocks the
     * parent only when unblockMother is set.
     */
    public void setBlockedIn(boolean blocked, boolean unblockMother, NetworkType2 networkType) {
        manager.getMonitor(networkType, false).setBlockState(uid, blocked ? BlockStatus.BLOCKED : BlockStatus.UNBLOCKED);

        if (!blocked && unblockMother) {
            if (parent != null) {
                manager.getMonitor(networkType, false).setBlockState(parent.uid, BlockStatus.UNBLOCKED);
            }
        }
    }

    public void setTempBlocked(boolean blocked, NetworkType2 networkType) {
        manager.getMonitor(networkType).setBlockState(uid, blocked ? BlockStatus.TEMP_BLOCKED : BlockStatus.TEMP_UNBLOCKED);

        if (!blocked && parent != null) {
            manager.getMonitor(networkType).setBlockState(parent.uid, BlockStatus.TEMP_UNBLOCKED);
        }
    }

    public void setForeverBlocked(NetworkType2 networkType) {
        manager.getMonitor(networkType).blockForever(uid);
    }

    /**
     * Posts an ItemHolder only when this record's own state on the current network is exactly
     * BLOCKED. A block inherited from the parent, or a TEMP_BLOCKED state, posts nothing.
     */
    public void notifyBlockedChange() {
        boolean blocked = isBlockedByDefault();
        assert blocked;
        if (blocked) {
            if (manager.getMonitor(manager.currentNetworkType).getBlockState(uid) == BlockStatus.BLOCKED) {
                EventBus.post(new ItemHolder(this));
            }
        }
    }

    public int[] getUids() {
        return uids;
    }

    private int[] collectUids() {
        if (children != null && children.size() > 0) {
            int[] uids = new int[children.size() + 1];
            uids[0] = uid;
            int j = 1;
            for (AppRecord child : children) {
                uids[j++] = child.uid;
            }
            return uids;
        }
        return new int[] { uid };
    }

    /**
     * A group yields its first child's package, or null when it has no children; an entry yields
     * its own package.
     */
    public String getPrimaryPackageName() {
        return children != null
            ? children.isEmpty() ? null : children.get(0).packageName
            : packageName;
    }

    public AppRecord getParent() {
        return parent;
    }

    public int getStoredFlags() {
        return manager.uidTracker.getQuality(storageKey);
    }

    public void setStoredFlags(int flags) {
        manager.uidTracker.setQuality(storageKey, flags);
    }

}
