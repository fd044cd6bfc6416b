/*
 * Keeps a cached file of one URL's content fresh by scheduling checks on the main looper. Each
 * check compares the stored last update time with refreshInterval, and fetches only when the check
 * is due and TrafficGuard reports premium. A fetch sends a conditional GET with the stored
 * Last-Modified value. A 200 body goes to dataCallback, is written to cachePath and its header
 * stored, and listeners are told. A 304 only records the time, and any other outcome schedules a
 * retry. Preferences and the cache file are both keyed by the URL's MD5, so every instance for the
 * same URL shares them.
 */
package com.opera.max.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.opera.max.core.order.TrafficGuard;
import com.opera.max.core.web.NetworkChangeListener;
import com.opera.max.core.web.NetworkMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.message.BasicHeader;

// Maintains a local copy of the content at some url and updates the copy periodically per
// "Last-Modified" HTTP headers. A network connection also triggers an update check.
// Once a copy is successfully downloaded, the previous copy is overwritten.
public final class HttpContentFetcher {
    /**
     * Returned by resolvePath when no cached file exists yet.
     */
    public String fallbackPath;
    /**
     * Sees each 200 body before it is written; throwing CallbackException leaves the old file in
     * place and schedules a retry.
     */
    public DataCallback dataCallback;
    /**
     * Bound to the main looper, so every updateTask runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Notified only after a 200 body has been written and its timestamps stored.
     */
    final List<UpdateListener> listeners = new ArrayList<UpdateListener>();

    private final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            checkUpdate();
        }
    };

    private final Context context;
    final SharedPreferences prefs;
    /**
     * Milliseconds, since it is added to System.currentTimeMillis values.
     */
    final long refreshInterval;
    final String cachePath;
    private final String url;

    /**
     * Stores the application context rather than the caller's, then runs a first check at once and
     * re-checks on every connected network change.
     */
    public HttpContentFetcher(Context context, String url, long refreshInterval) {
        this.context = context.getApplicationContext();
        final String prefId = "HttpContentFetcher_" + StringUtils.md5Hex(url);
        this.prefs = this.context.getSharedPreferences(prefId, Context.MODE_PRIVATE);
        this.url = url;
        this.refreshInterval = refreshInterval;
        this.cachePath = FileUtils.getStorageDir(context, true) + "/cache/" +
                StringUtils.md5Hex(url);
        checkUpdate();
        NetworkMonitor.getInstance().addListener(new NetworkChangeListener() {
            @Override
            public void onNetworkChanged(NetworkInfo newNetworkInfo) {
                if (newNetworkInfo != null && newNetworkInfo.isConnected()) checkUpdate();
            }
        });
    }

    /**
     * Prefers the downloaded copy, then fallbackPath, and returns an empty string when neither is
     * available.
     */
    public String resolvePath() {
        if (new File(cachePath).exists()) return cachePath;
        else if(fallbackPath != null) return fallbackPath;
        else return "";
    }

    public void addListener(UpdateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(UpdateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Example: last update at 1,000,000 ms, interval 3,600,000 and now 2,000,000 gives a due time
     * of 4,600,000, so the next check waits 2,600,000 ms.
     */
    void checkUpdate() {
        // Reset the stored state if the cached file is gone
        this.clearCacheIfMissing();

        long currentTimeMillis = System.currentTimeMillis();
        // With no record the value is 0, so the check is due once the clock passes
        // refreshInterval.
        long updateTime = prefs.getLong(CacheKey.LAST_UPDATE_TIME.name(), 0);

        long thisUpdateTime = updateTime + refreshInterval;
        if (currentTimeMillis < thisUpdateTime) {
            scheduleUpdate(thisUpdateTime - currentTimeMillis);
            return;
        }

        // When a check is due but the user is not premium, nothing is fetched and the next check
        // is a full interval away.
        if (!TrafficGuard.isPremium()) {
            scheduleUpdate(this.refreshInterval);
        } else {
            fetch();
        }
    }

    /**
     * Skips the due-time and premium checks that checkUpdate applies.
     */
    public void fetch() {
        // Reset the stored state if the cached file is gone
        this.clearCacheIfMissing();

        AsyncHttpClient client = HttpClientFactory.getAsyncClient();
        // Scheduled before the request so a next check exists whatever happens; scheduleRetry
        // later replaces it with a shorter delay.
        scheduleUpdate(refreshInterval);

        String lastModified = prefs.getString(CacheKey.HEADER_LAST_MODIFIED.name(), null);
        // A null header array sends an unconditional GET, which happens whenever
        // clearCacheIfMissing has wiped the stored value.
        Header[] headers = lastModified == null
                ? null
                : new Header[]{new BasicHeader("If-Modified-Since", lastModified)};
        client.get(
                context,
                url,
                headers,
                null,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] data) {
                        if (statusCode == HttpStatus.SC_OK) {
                            try {
                                if (dataCallback != null) dataCallback.onData(data);
                                FileOutputStream stream = null;
                                try {
                                    File file = new File(cachePath);
                                    // A missing or unwritable target is deleted and its parent
                                    // directories are created, so the stream below can open.
                                    if (!file.exists() || !file.canWrite()) {
                                        File parentFile = file.getParentFile();
                                        file.delete();
                                        if (!parentFile.exists()) {
                                            parentFile.mkdirs();
                                        }
                                    }
                                    // Opening without append truncates, so the new body fully
                                    // replaces the previous copy.
                                    stream = new FileOutputStream(new File(cachePath));
                                    stream.write(data);
                                } finally {
                                    IoUtils.closeAll(stream);
                                }
                                String lastModified = null;
                                // Header names are matched without regard to case, and the first
                                // match wins.
                                for (Header header : headers) {
                                    if (header.getName().equalsIgnoreCase("Last-Modified")) {
                                        lastModified = header.getValue();
                                        break;
                                    }
                                }
                                // When the response has no Last-Modified header, the previously
                                // stored value is kept.
                                if (lastModified != null) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString(CacheKey.HEADER_LAST_MODIFIED.name(), lastModified);
                                    editor.apply();
                                }
                                recordUpdateTime();
                            } catch (IOException e) {
                                scheduleRetry();
                                return;
                            } catch (CallbackException e) {
                                scheduleRetry();
                                return;
                            } catch (Throwable t) {
                                scheduleRetry();
                                throw t;
                            }
                            // Outside the try, so an exception from a listener does not trigger a
                            // retry.
                            for (UpdateListener listener : listeners) listener.onUpdated();
                        } else if (statusCode == HttpStatus.SC_NOT_MODIFIED) {
                            recordUpdateTime();
                        } else {
                            scheduleRetry();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] data, Throwable error) {
                        // A 304 reported here also counts as up to date, so only the time is
                        // recorded.
                        if (statusCode == HttpStatus.SC_NOT_MODIFIED) {
                            recordUpdateTime();
                        } else {
                            scheduleRetry();
                        }
                    }

                    // Retry after the refresh interval, but within an hour at most
                    private void scheduleRetry() {
                        // Example: a one-day interval of 86,400,000 ms retries after 3,600,000 ms,
                        // while a 600,000 ms interval retries after 600,000 ms.
                        scheduleUpdate(Math.min(3600000L, refreshInterval));
                    }
                });
    }

    /**
     * Stored in milliseconds, the unit checkUpdate compares against.
     */
    void recordUpdateTime() {
        prefs.edit().putLong(CacheKey.LAST_UPDATE_TIME.name(), System.currentTimeMillis()).apply();
    }

    void scheduleUpdate(long interval) {
        // Removing first keeps at most one pending updateTask, so the latest delay replaces any
        // earlier one.
        handler.removeCallbacks(updateTask);
        handler.postDelayed(updateTask, interval);
    }

    /**
     * Clear the stored state if the cached file is missing.
     */
    private void clearCacheIfMissing() {
        // Clears every key in this URL's preferences, so a deleted file is not answered with 304
        // and the next check is due at once.
        if (!FileUtils.fileExists(cachePath)) prefs.edit().clear().apply();
    }
}
