/*
 * Singleton list of header name and value rules persisted through the inherited preference-backed
 * list; on each update its listener receives the full rule set.
 */
package com.opera.max.core.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Stores header rules as "name:value" strings in their own preferences file. loadSelectedPackages
 * and notifyChanged do nothing here.
 */
public final class HeaderFieldsManager extends PersistentSetManager {
    private static HeaderFieldsManager instance;

    private HeaderFieldsManager() {
    }

    /**
     * Lazily creates the single instance on the first call.
     */
    public static HeaderFieldsManager loadSettings() {
        if (instance == null) {
            instance = new HeaderFieldsManager();
        }
        return instance;
    }

    @Override
    protected final void loadSelectedPackages() {
    }

    @Override
    protected final SharedPreferences getPreferences() {
        return this.context.getSharedPreferences("DirectedHeaderFieldsManager", Context.MODE_PRIVATE);
    }

    @Override
    protected final void notifyChanged(boolean dnsProtocolModificationAllowed) {
    }

    @Override
    protected final void updateListener() {
        if (this.listener != null) {
            // Passes every stored entry, not just the one that changed.
            this.listener.onHeaderFieldsChanged(getAllApps());
        }
    }

    public final void setHeader(String header, String value, boolean enable) {
        if (!TextUtils.isEmpty(header)) {
            // A null or empty header is ignored; a null value is stored as empty, so
            // setHeader("X-A", null, true) stores "X-A:".
            updateEntry(header + ":" + (value == null ? "" : value), enable);
        }
    }

    public final boolean hasHeader(String header, String value) {
        // Builds the same key as setHeader, so a null value and an empty value test the same
        // entry.
        return TextUtils.isEmpty(header) ? false : containsApp(header + ":" + (value == null ? "" : value));
    }
}
