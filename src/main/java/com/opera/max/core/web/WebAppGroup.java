/*
 * Groups web app entries that share one domain, keyed by entry id, and derives a title, rank and
 * enabled state from them. The entry constructor names the group after that entry's domain and
 * holds the entry. The string constructor restores only the id and name from "id;name" and starts
 * with no entries. Entries join through addEntry and leave through removeEntry, which
 * WebAppEntry.update calls when its domain changes.
 */
package com.opera.max.core.web;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public final class WebAppGroup {
    private final int id;
    private final String name;

    private final SparseArray<WebAppEntry> entries = new SparseArray<WebAppEntry>();

    public WebAppGroup(int id, WebAppEntry entry) {
        assert(entry != null && entry.getDomain() != null);

        this.id = id;
        this.name = entry.getDomain();
        this.entries.append(entry.getId(), entry);
    }

    public WebAppGroup(String serialized) {
        if (serialized == null)
            throw new IllegalArgumentException();

        int separatorPos = serialized.indexOf(';');

        // Rejects a missing ';', an empty id before it and an empty name after it. "7;ab" gives id
        // 7 and name "ab", and "7;a;b" gives name "a;b".
        if (separatorPos <= 0 || separatorPos == serialized.length() - 1)
            throw new IllegalArgumentException();

        this.name = serialized.substring(separatorPos + 1);

        try {
            this.id = Integer.parseInt(serialized.substring(0, separatorPos));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Writes the same "id;name" form the string constructor reads; entries are not written.
     */
    public final String serialize() {
        return String.valueOf(id) + ';' + name;
    }

    public final int getId() { return id; }

    public final String getName() {
        return name;
    }

    /**
     * Returns the path of a ranked entry, else the path of an unranked entry, each searched in
     * ascending id order; with neither, it returns the domain name.
     */
    public final String getTitle() {
        if (entries.size() != 0) {
            for (int i = 0; i < entries.size(); i++) {
                WebAppEntry entry = entries.valueAt(i);

                if (entry.hasRank() && entry.getPath() != null)
                    return entry.getPath();
            }

            for (int i = 0; i < entries.size(); i++) {
                WebAppEntry entry = entries.valueAt(i);

                if (!entry.hasRank() && entry.getPath() != null)
                    return entry.getPath();
            }
        }
        return name;
    }

    /**
     * Rank of the first ranked entry in ascending id order, or 0 when no entry is ranked.
     */
    public final int getRank() {
        int rank = 0;

        for (int i = 0; i < entries.size(); i++) {
            int entryRank = entries.valueAt(i).getRank();

            if (entryRank != 0) {
                rank = entryRank;
                break;
            }
        }

        return rank;
    }

    /**
     * Enabled only when the group has at least one entry and every entry is enabled; an empty
     * group counts as disabled.
     */
    public final boolean isEnabled() {
        boolean enabled = false;

        for (int i = 0; i < entries.size(); i++) {

            if (!entries.valueAt(i).isEnabled()) {
                return enabled;
            }
        }

        enabled = entries.size() != 0;

        return enabled;
    }

    /**
     * Builds a new list in ascending id order, so changing the list does not change the group.
     */
    public final List<WebAppEntry> getEntries() {
        List<WebAppEntry> list = new ArrayList<WebAppEntry>();

        for (int i = 0; i < entries.size(); i++) {
            list.add(entries.valueAt(i));
        }

        return list;
    }

    public final void addEntry(WebAppEntry entry) {
        // The entry must be new to this group and share its domain; with assertions off, put
        // replaces any entry that has the same id.
        assert(entries.get(entry.getId()) == null &&
                entry.getDomain() != null && entry.getDomain().equals(name));

        entries.put(entry.getId(), entry);
    }

    /**
     * Removing an id that is not present has no effect.
     */
    public final void removeEntry(WebAppEntry entry) {
        entries.remove(entry.getId());
    }
}
