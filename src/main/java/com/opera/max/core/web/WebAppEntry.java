/*
 * Describes one web app by id and host, with an optional title, an enabled flag, a rank, a domain
 * and a path; empty strings are stored as null. An entry with a domain gets a WebAppGroup from the
 * GroupFactory, both when it is built and when update changes the domain. When update changes the
 * domain, the entry first leaves its old group. serialize writes the fields after a leading
 * separator chosen not to occur in any of them, and the string constructor parses a
 * separator-prefixed string of seven fields.
 */
package com.opera.max.core.web;

import com.opera.max.core.util.StringUtils;

import java.util.List;

public final class WebAppEntry {
    private final int id;
    private final String host;
    private String title;
    private boolean enabled;
    private int rank;

    private String domain;
    private String path;

    private WebAppGroup group;

    public WebAppEntry(int id, String host, String title, boolean enabled, int rank,
            String domain, String path, GroupFactory groupFactory) {

        assert (!StringUtils.isEmpty(host));

        this.id = id;
        this.host = host;

        this.title = StringUtils.nullIfEmpty(title);

        this.enabled = enabled;

        this.rank = rank;

        this.domain = StringUtils.nullIfEmpty(domain);

        // Path is stored only when a domain exists; an entry without a domain keeps path null and
        // has no group.
        if (this.domain != null) {
            this.path = StringUtils.nullIfEmpty(path);
            this.group = groupFactory.createGroup(this);
        }
    }

    public WebAppEntry(String serialized, GroupFactory groupFactory) {
        // The shortest serialize output is 15 chars: eight separators plus a one-char id and host,
        // "true" and a one-digit rank. A string of 12 chars or fewer is therefore rejected before
        // parsing.
        if (serialized == null || serialized.length() <= 12)
            throw new IllegalArgumentException();

        // The first character declares the separator, so any character can delimit the fields as
        // long as it does not appear in them.
        char separator = serialized.charAt(0);

        List<String> fields = StringUtils.split(serialized.substring(1), separator, true);

        assert (fields.size() == 7);

        // The assert fires only with assertions enabled; this check enforces the seven-field count
        // in every build.
        if (fields.size() != 7)
            throw new IllegalArgumentException();

        try {
            // A non-numeric id or rank is rethrown as IllegalArgumentException, so callers handle
            // a single exception type.
            this.id = Integer.parseInt(fields.get(0));

            this.host = fields.get(1);

            if (this.host.isEmpty())
                throw new IllegalArgumentException();

            this.title = StringUtils.nullIfEmpty(fields.get(2));

            // Boolean.parseBoolean never throws: any value other than "true", ignoring case, reads
            // as false.
            this.enabled = Boolean.parseBoolean(fields.get(3));

            this.rank = Integer.parseInt(fields.get(4));

            this.domain = StringUtils.nullIfEmpty(fields.get(5));

            // Unlike the field constructor, this one keeps the path even when the domain is empty.
            this.path = StringUtils.nullIfEmpty(fields.get(6));

        } catch (NumberFormatException e) {
            throw new IllegalArgumentException();
        }

        if (this.domain != null) {
            this.group = groupFactory.createGroup(this);
        }
    }

    public final String serialize() {
        // All fields are concatenated here only to search for a character that none of them
        // contains.
        String combinedData = String.valueOf(id) + host + StringUtils.nullToEmpty(title) + String.valueOf(enabled) +
                String.valueOf(rank) + StringUtils.nullToEmpty(domain) + StringUtils.nullToEmpty(path);
        // Pick the first character that does not occur in any field as the separator.
        char delimiter = '\1';
        while ((int)delimiter <= 0xffff && combinedData.indexOf((int)delimiter) != -1)
            delimiter++;
        String separator = String.valueOf(delimiter);
        // The output is the separator, then each field followed by the separator; a null title,
        // domain or path becomes an empty field.
        return (separator +
                String.valueOf(id) + separator +
                host + separator +
                StringUtils.nullToEmpty(title) + separator +
                String.valueOf(enabled) + separator +
                String.valueOf(rank) + separator +
                StringUtils.nullToEmpty(domain) + separator +
                StringUtils.nullToEmpty(path) + separator);
    }

    public final int getId() { return id; }

    public final String getHost() {
        return host;
    }

    public final String getTitle() {
        // Falls back to the host when no title is set.
        return !StringUtils.isEmpty(title) ? title : host;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final int getRank() {
        return rank;
    }

    public final String getDomain() {
        return domain;
    }

    public final String getPath() {
        return path;
    }

    /**
     * Rank 0 means unranked, and clearRank returns an entry to that state.
     */
    public final boolean hasRank() {
        return (rank != 0);
    }

    public final void clearRank() {
        rank = 0;
    }

    public final boolean update(String title, boolean enabled, int rank,
            String domain, String path, GroupFactory groupFactory) {

        boolean changed = false;

        // Inputs are normalized as in the constructors, so null and empty compare as equal.
        title = StringUtils.nullIfEmpty(title);
        domain = StringUtils.nullIfEmpty(domain);

        // With no domain the path is dropped, so update never leaves a path on an entry without a
        // domain.
        if (domain == null)
            path = null;
        else
            path = StringUtils.nullIfEmpty(path);

        if (!StringUtils.equalsNullSafe(this.title, title)) {
            this.title = title;
            changed = true;
        }

        if (this.enabled != enabled) {
            this.enabled = enabled;
            changed = true;
        }

        if (this.rank != rank) {
            this.rank = rank;
            changed = true;
        }

        if (!StringUtils.equalsNullSafe(this.domain, domain)) {
            // The entry leaves its old group before the domain changes, so a group never keeps an
            // entry under a different domain.
            if (this.domain != null) {
                this.group.removeEntry(this);
                this.group = null;
            }

            this.domain = domain;

            // A new group comes from the factory for the new domain; a null domain leaves the
            // entry ungrouped.
            if (domain != null) {
                this.group = groupFactory.createGroup(this);
            }

            changed = true;
        }

        if (!StringUtils.equalsNullSafe(this.path, path)) {
            this.path = path;
            changed = true;
        }

        // True if any field changed, including a move to another group.
        return changed;
    }
}
