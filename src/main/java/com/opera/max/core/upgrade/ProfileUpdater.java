/*
 * Keeps one remote JSON profile per URL in memory and in the "com.opera.max.profiles" preferences.
 * getProfile parses the stored copy on first use. checkUpdate runs when forced or when the
 * profile's interval has passed; it starts a thread that downloads, parses and stores a new copy,
 * swaps it in under the object's lock, and posts the outcome to the main thread for the listener.
 */
package com.opera.max.core.upgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a JSON profile from a URL into a ProfileBase subclass and keeps the last one in
 * preferences. A check fetches when forced or when the profile's interval has passed since the
 * last fetch; its end is told to the listener on the main thread.
 */
public final class ProfileUpdater {
    private final String url;
    private final Class<? extends ProfileBase> profileClass;
    private final SharedPreferences preferences;
    /**
     * Prefix for the ".json" and ".time" entries, derived from the URL with StringUtils.md5Hex, so
     * updaters with different URLs keep separate entries in the one preferences file.
     */
    private final String key;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private UpdateListener listener;
    private ProfileBase profile;
    private boolean loaded;
    /**
     * Volatile because checkUpdate sets it on the calling thread, the main thread clears it, and
     * isUpdating may read it from any thread.
     */
    private volatile boolean updating;

    public ProfileUpdater(String url, Class<? extends ProfileBase> profileClass) {
        this.url = url;
        this.profileClass = profileClass;
        this.preferences = ApplicationEnvironment.getAppContext().getSharedPreferences("com.opera.max.profiles", Context.MODE_PRIVATE);
        this.key = StringUtils.md5Hex(url);
    }

    public final void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public final boolean isUpdating() {
        return updating;
    }

    /**
     * The last fetched profile, or null before the first successful fetch.
     */
    public final synchronized ProfileBase getProfile() {
        // The stored copy is read only once: a stored string that fails to parse is not parsed
        // again, and profile stays null until a fetch succeeds.
        if (!loaded) {
            loaded = true;
            profile = parse(preferences.getString(key + ".json", null));
        }
        return profile;
    }

    public final void checkUpdate(boolean force) {
        ProfileBase current = getProfile();
        // With no profile the interval is 0, so any non-forced check fetches. A missing ".time"
        // reads as 0. Example: with an interval of 3600000 and the last fetch 1000 ms ago, 1000 <
        // 3600000, so the check returns.
        long interval = current != null ? current.getIntervalMillis() : 0;
        if (updating || (!force && System.currentTimeMillis() - preferences.getLong(key + ".time", 0) < interval)) {
            return;
        }
        updating = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = download();
                ProfileBase fetched = parse(json);
                if (fetched != null) {
                    // Written only after a successful parse, so a failed fetch keeps the previous
                    // JSON and time, and the next check retries.
                    preferences.edit().putString(key + ".json", json).putLong(key + ".time", System.currentTimeMillis()).apply();
                    synchronized (ProfileUpdater.this) {
                        profile = fetched;
                        loaded = true;
                    }
                }
                final UpdateStatus status = fetched != null ? UpdateStatus.HAVE_UPDATE : UpdateStatus.NO_UPDATE;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the listener runs, so the listener may start another
                        // check at once.
                        updating = false;
                        if (listener != null) {
                            listener.onStatusChanged(status);
                        }
                    }
                });
            }
        }, "ProfileUpdater").start();
    }

    /**
     * The body of a 200 answer, or null.
     */
    private String download() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private ProfileBase parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            // Needs a no-argument constructor that newInstance can call; a failure there or a
            // false parse result gives null.
            ProfileBase parsed = profileClass.newInstance();
            return parsed.parse(json) ? parsed : null;
        } catch (Exception e) {
            return null;
        }
    }
}
