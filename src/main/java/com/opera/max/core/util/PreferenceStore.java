/*
 * Wraps one named SharedPreferences file and writes each put straight through its single shared
 * editor.
 */
package com.opera.max.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.core.ApplicationEnvironment;

@SuppressLint("CommitPrefEdits")
public final class PreferenceStore {
	/**
	 * One editor is shared for the store's whole lifetime; the file is private.
	 */
	public final SharedPreferences prefs;
	public final SharedPreferences.Editor editor;
	public PreferenceStore(final String name) {
		this.prefs = ApplicationEnvironment.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
		this.editor = this.prefs.edit();
	}

	public final void commit() {
        // apply updates memory at once and writes to disk in the background, so reads right after
        // a put see the new value.
        editor.apply();
	}

	public final String getString(final String s, final String s2) {
		return this.prefs.getString(s, s2);
	}

	public final void putString(final String s, final String s2) {
		this.editor.putString(s, s2);
        commit();
	}

	public final boolean getBoolean(final String s) {
		// Absent keys read as false.
		return this.prefs.getBoolean(s, false);
	}

	public final void putBoolean(final String s, final boolean b) {
		this.editor.putBoolean(s, b);
		this.commit();
	}
}
