/*
 * Base for app lists built from two sources. One is the packages the user added, stored with their
 * add time as JSON under "userSettings" in the subclass's SharedPreferences. The other is a
 * selected set that each subclass loads itself. Every user edit rewrites that JSON and then runs
 * onAppsChanged, which calls notifyChanged and then updateListener. That way the VpnController
 * given to init receives the merged set from getAllApps.
 */
package com.opera.max.core.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.interop.vpn.VpnController;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PreferenceBackedAppList {
    // Packages added by the user, keyed by package name, with the time they were added.
    protected final Map<String, TimedEntry> userApps;
    protected final SharedPreferences preferences;
    protected final Context context;
    protected VpnController listener;
    protected Set<String> selectedPackages;

    protected abstract void notifyChanged(boolean userChange);

    protected abstract void loadSelectedPackages();

    protected abstract SharedPreferences getPreferences();

    protected abstract void updateListener();

    /**
     * Runs the abstract methods before the subclass constructor body and its field initializers.
     * getPreferences may therefore rely only on context, which is set first, and
     * loadSelectedPackages must not depend on subclass fields.
     */
    protected PreferenceBackedAppList() {
        this.context = ApplicationEnvironment.getAppContext();
        this.preferences = getPreferences();
        this.userApps = new HashMap<>();
        loadUserSettings();
        loadSelectedPackages();
    }

    private void loadUserSettings() {
        // With no stored string, the map stays empty. If the string does not parse, the map is
        // left untouched. If a single entry fails, the error is logged and entries read before it
        // stay, because clear has already run.
        String jsonString = this.preferences.getString("userSettings", null);
        if (jsonString != null) {
            try {
                JSONObject json = new JSONObject(jsonString);
                this.userApps.clear();
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    this.userApps.put(key, new TimedEntry(this, json.getJSONObject(key)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void saveUserSettings() {
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, TimedEntry> entry : this.userApps.entrySet()) {
                String key = entry.getKey();
                // Each package maps to an object such as {"startTime":1234}, the milliseconds
                // recorded when it was added.
                json.put(key, new JSONObject().put("startTime", entry.getValue().startTime));
            }
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            this.preferences.edit().putString("userSettings", json.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void init(Context context, VpnController listener) {
        this.listener = listener;
        // Pushes the current merged set immediately, so a newly attached controller starts in
        // sync.
        updateListener();
    }

    /**
     * Once listener is null, CompressAppsManager's updateListener skips pushing until init runs
     * again.
     */
    public final void release() {
        this.listener = null;
    }

    public final void addApp(String pkg) {
        // Null or empty names and duplicates are ignored, with no save and no notification. The
        // add time is the current wall clock.
        if (!TextUtils.isEmpty(pkg) && !containsApp(pkg)) {
            this.userApps.put(pkg, new TimedEntry(this, System.currentTimeMillis()));
            saveUserSettings();
            onAppsChanged(true);
        }
    }

    public final void removeApp(String pkg) {
        if (!TextUtils.isEmpty(pkg) && containsApp(pkg)) {
            this.userApps.remove(pkg);
            saveUserSettings();
            onAppsChanged(true);
        }
    }

    /**
     * Saves and notifies even when the map is already empty. The selected packages are not
     * touched.
     */
    public final void clearApps() {
        this.userApps.clear();
        saveUserSettings();
        onAppsChanged(true);
    }

    /**
     * Re-reads the stored user entries and the selected set, then notifies as a non-user change.
     */
    public final void reload() {
        loadUserSettings();
        loadSelectedPackages();
        onAppsChanged(false);
    }

    public final void setSelectedPackages(Collection<String> packages) {
        // Copies the input and compares it as a set, ignoring order. An equal set causes no
        // notification.
        Set<String> newPackages = new HashSet<>(packages);
        if (!newPackages.equals(this.selectedPackages)) {
            this.selectedPackages = newPackages;
            onAppsChanged(false);
        }
    }

    public final Set<String> getAllApps() {
        Set<String> allPackages = new HashSet<>();
        if (this.userApps != null) {
            allPackages.addAll(this.userApps.keySet());
        }
        if (this.selectedPackages != null) {
            allPackages.addAll(this.selectedPackages);
        }
        return allPackages;
    }

    public final Set<String> getUserApps() {
        // Returns the map's live key view, so later edits show through. Removing through the view
        // drops entries without saving or notifying.
        return this.userApps.keySet();
    }

    public final boolean containsApp(String pkg) {
        // Checks only user-added packages, so a package present only in the selected set can still
        // be added by addApp.
        return this.userApps.containsKey(pkg);
    }

    private void onAppsChanged(boolean userChange) {
        notifyChanged(userChange);
        updateListener();
    }
}
