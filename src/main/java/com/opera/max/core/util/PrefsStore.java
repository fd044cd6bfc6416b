package com.opera.max.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.core.ApplicationEnvironment;

/**
 * Organized access to Android SharedPreferences.
 */
@SuppressLint("CommitPrefEdits")
public final class PrefsStore {

    public final SharedPreferences prefs;

    /**
     * One editor is shared for the whole lifetime, so edits accumulate until apply or commit. Any
     * saving call also writes edits left pending by earlier calls.
     */
    private final SharedPreferences.Editor editor;

    /**
     * @param name The name of the preferences.
     */
    public PrefsStore(String name) {
        prefs = ApplicationEnvironment.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Write the changes by editor asynchronously.
     */
    public final void apply() {
        editor.apply();
    }

    /**
     * Write the changes by editor synchronously.
     */
    public final void commit() {
        // Blocks until written; the success result of commit is dropped.
        editor.commit();
    }

    /**
     * @param key The string to be removed from SharedPreferences
     */
    public final void remove(String key) {
        // Every put and remove below saves at once with apply, except putLong with withSaving
        // false.
        editor.remove(key);
        apply();
    }

    /**
     * @param key The string to be read from SharedPreferences
     * @param defVal The default string to return if the mapping of the SharedPreferences is not exist
     * @return The string get from SharePreferences.
     */
    public final String getString(String key, String defVal) {
        return prefs.getString(key, defVal);
    }

    /**
     * Put the string into SharedPreferences.
     *
     * @param key The string to be written to SharedPreferences
     * @param value The value mapped to key
     */
    public final void putString(String key, String value) {
        editor.putString(key, value);
        apply();
    }

    /**
     * @param key The string to be read from SharedPreferences
     * @return The boolean get from SharePreferences.
     */
    public final boolean getBoolean(String key) {
        // A missing key reads as false.
        return prefs.getBoolean(key, false);
    }

    /**
     * Put the boolean into SharedPreferences.
     *
     * @param key The string to be written to SharedPreferences
     * @param value The boolean to be put into SharedPreferences
     */
    public final void putBoolean(String key, boolean value){
        editor.putBoolean(key, value);
        apply();
    }

    /**
     * @param key The string to be read from SharedPreferences
     * @return The int get from SharedPreferences.
     */
    public final int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    /**
     * Put the int into SharedPreferences.
     *
     * @param key The string to be written to SharedPreferences
     * @param value The int to be put into SharedPreferences
     */
    public final void putInt(String key, int value){
        editor.putInt(key, value);
        apply();
    }

    /**
     * @param key The string to be read from SharedPreferences
     * @return The long get from SharedPreferences.
     */
    public final long getLong(String key) {
        // A missing key reads as 0.
        return prefs.getLong(key, 0);
    }

    /**
     * Put long into SharedPreferences.
     *
     * @param key The string to be written to SharedPreferences
     * @param value The long to be put into SharedPreferences
     * @param withSaving decide whether to immediately save the change.
     */
    public final void putLong(String key, long value, boolean withSaving) {
        // With withSaving false the value stays in the editor; reads through prefs do not see it
        // until the next apply or commit on this store.
        editor.putLong(key, value);
        if (withSaving) {
            apply();
        }
    }
}
