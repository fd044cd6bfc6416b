/*
 * Keeps a per-uid image quality in a private SharedPreferences file, stored as one comma-separated
 * string of alternating uid and quality values. The constructor parses that string into a
 * SparseArray and notifies the listener once. setQuality wraps one pair and passes it to
 * saveQualities, which merges changed values, rewrites the whole string and notifies again.
 * getQuality falls back to the global user setting for a uid that has no entry.
 */
package com.opera.max.core.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.opera.max.core.UserSettings;
import com.opera.max.core.util.KeyValue;
import com.opera.max.core.util.SparseArrays;
import com.opera.max.core.util.StringUtils;

import java.util.List;

public class ImageQualityManager {
    private static final String PREFS_FILE = "com.opera.max.core.web.AppImageQualityManager";
    private static final String PREF_APP_IMAGE_QUALITY = "app_image_quality";

    private SparseArray<Integer> qualities;
    private final ImageQualityListener listener;
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    public ImageQualityManager(Context context, ImageQualityListener listener) {
        this.listener = listener;

        prefs = context.getApplicationContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        editor = prefs.edit();

        // The listener hears from the constructor before any change is made, so it can read the
        // loaded values.
        if (qualities == null) {
            qualities = loadQualities(PREF_APP_IMAGE_QUALITY);
            notifyListener();
        }
    }

    private SparseArray<Integer> loadQualities(String prefName) {
        String qualityString = prefs.getString(prefName, "");
        List<String> qualityStrings = StringUtils.split(qualityString, ',', false);

        assert((qualityStrings.size() & 1) == 0);

        SparseArray<Integer> qualities = new SparseArray<Integer>();
        // Values are read in pairs: "10001,2,10002,0" gives uid 10001 quality 2 and uid 10002
        // quality 0.
        for (int i = 0; i < qualityStrings.size(); i += 2) {
            try {
                int uid = Integer.parseInt(qualityStrings.get(i));
                int quality = Integer.parseInt(qualityStrings.get(i + 1));
                qualities.append(uid, quality);
            } catch (NumberFormatException e) {
                // Ignore.
            }
        }
        return qualities;
    }

    private synchronized void saveQualities(SparseArray<Integer> qualities) {
        // A null or empty batch changes nothing and fires no notification.
        if (qualities == null || qualities.size() == 0)
            return;

        boolean saveNeeded = false;
        for (int uid : SparseArrays.keysOf(qualities)) {
            if (this.qualities.get(uid) != qualities.get(uid)) {
                this.qualities.append(uid, qualities.get(uid));
                saveNeeded = true;
            }
        }

        // When every value already matches the stored map, nothing is written and the listener is
        // not told.
        if (!saveNeeded)
            return;

        SparseArray<Integer> qualitiesToSave = this.qualities;

        // Stored as "uid,quality,uid,quality,..."
        StringBuilder stringBuilder = new StringBuilder();
        // The whole map is rewritten each time, not only the changed pairs, and each value is
        // followed by a comma.
        for (KeyValue entry : SparseArrays.entriesOf(qualitiesToSave)) {
            stringBuilder.append(entry.key);
            stringBuilder.append(",");
            stringBuilder.append(entry.value);
            stringBuilder.append(",");
        }

        // Drops the trailing comma, so a map holding only uid 10001 with quality 2 saves as
        // "10001,2".
        if (stringBuilder.length() > 0)
            stringBuilder.setLength(stringBuilder.length() - 1);

        editor.putString(PREF_APP_IMAGE_QUALITY, stringBuilder.toString());
        // apply() writes asynchronously, but the in-memory map is already updated, so reads see
        // the new value at once.
        editor.apply();

        notifyListener();
    }

    public final SparseArray<Integer> getQualities() {
        // Callers get a clone, so changing it leaves the stored map untouched.
        return qualities.clone();
    }

    public final int getQuality(int uid) {
        // A uid without an entry gets the global image quality from UserSettings.
        return qualities.get(uid) != null ? qualities.get(uid) : UserSettings.getInstance().getImageQuality();
    }

    public final void setQuality(int uid, int quality) {
        // Qualities are expected to be 0 to 4; the assert checks this only when assertions are
        // enabled.
        assert(quality >= 0 && quality <= 4);

        SparseArray<Integer> qualities = new SparseArray<>();
        qualities.append(uid, quality);
        saveQualities(qualities);
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onQualityChanged();
        }
    }
}
