/*
 * An observable key-value store over SharedPreferences, where missing keys fall back to a Bundle
 * of defaults; subclasses supply both. Booleans are kept as ints 1 and 0. Each setter writes and
 * commits, then notifies observers with the key only when the new value differs from the previous
 * one, defaults included.
 */
package com.opera.max.core;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.opera.max.core.util.EditorCommitter;

import java.util.Observable;

public abstract class PreferenceStore extends Observable {
    protected abstract SharedPreferences openPreferences();
    protected abstract Bundle createDefaults();

    SharedPreferences preferences;
    Bundle defaults;

    /**
     * Both abstract methods run inside this superclass constructor, before a subclass's own fields
     * are assigned, so they must not read instance fields.
     */
    public PreferenceStore() {
        this.preferences = this.openPreferences();
        this.defaults = this.createDefaults();
    }

    public final boolean getBoolean(final String s) {
        // Any nonzero int reads as true, so a stored 2 is true.
        return this.getInt(s) != 0;
    }

    public final void setBoolean(final String s, final boolean b) {
        this.setInt(s, b ? 1 : 0);
    }

    public final int getInt(final String s) {
        // Checks the stored value first, then the Bundle default, then 0.
        return this.preferences.getInt(s, this.defaults.getInt(s, 0));
    }

    @SuppressLint("CommitPrefEdits")
    public final void setInt(final String s, final int n) {
        // The old value includes the default, so writing 1 to an unset key whose default is 1
        // notifies no one.
        final int int1 = this.getInt(s);
        final SharedPreferences.Editor edit = this.preferences.edit();
        edit.putInt(s, n);
        EditorCommitter.commit(edit);
        if (n != int1) {
            this.notifyChanged(s);
        }
    }

    public final long getLong(final String s) {
        return this.preferences.getLong(s, this.defaults.getLong(s, 0L));
    }

    @SuppressLint("CommitPrefEdits")
    public final void setLong(final String s, final long n) {
        final long long1 = this.getLong(s);
        final SharedPreferences.Editor edit = this.preferences.edit();
        edit.putLong(s, n);
        EditorCommitter.commit(edit);
        if (n != long1) {
            this.notifyChanged(s);
        }
    }

    public final String getString(final String s) {
        String s2;
        if ((s2 = this.defaults.getString(s)) == null) {
            s2 = "";
        }
        return this.preferences.getString(s, s2);
    }

    @SuppressLint("CommitPrefEdits")
    public final void setString(final String s, final String s2) {
        final String string = this.getString(s);
        final SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString(s, s2);
        EditorCommitter.commit(edit);

        // A null new value is compared by reference; any other value is compared with equals.
        if ((s2 == null && s2 != string) || (s2 != null && !s2.equals(string))) {
            this.notifyChanged(s);
        }
    }

    final void notifyChanged(final String s) {
        // Observable.notifyObservers does nothing unless setChanged was called first.
        this.setChanged();
        this.notifyObservers(s);
    }
}
