/*
 * Records the millisecond time a package was added, taken either from the current clock or from a
 * stored object's "startTime". The JSON form throws JSONException when that key is missing or
 * cannot be read as a long.
 */
package com.opera.max.core.web;

import org.json.JSONException;
import org.json.JSONObject;

final class TimedEntry {
    final PreferenceBackedAppList owner;
    final long startTime;

    TimedEntry(PreferenceBackedAppList owner, long start) {
        this.owner = owner;
        this.startTime = start;
    }

    TimedEntry(PreferenceBackedAppList owner, JSONObject json) throws JSONException {
        this.owner = owner;
        this.startTime = json.getLong("startTime");
    }
}
