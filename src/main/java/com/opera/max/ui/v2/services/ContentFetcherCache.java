/*
 * Process-wide registry that hands out one HttpContentFetcher per TrafficResource URL. Fetchers
 * are keyed by URL and held through weak references, so a fetcher nobody holds can be collected
 * and is recreated on the next lookup. Each lookup reapplies the resource's fallback path and data
 * callback to the fetcher it returns.
 */
package com.opera.max.ui.v2.services;

import android.content.Context;

import com.opera.max.core.util.HttpContentFetcher;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class ContentFetcherCache {
    static final JsonValidator jsonValidator = new JsonValidator();
    private static ContentFetcherCache instance = null;

    private final Map<String, WeakReference<HttpContentFetcher>> fetchers =
            new HashMap<String, WeakReference<HttpContentFetcher>>();
    private final Context appContext;

    private ContentFetcherCache(Context context) {
        // Stores the application context so the singleton does not hold on to an Activity.
        this.appContext = context.getApplicationContext();
    }

    public static ContentFetcherCache getInstance(Context context) {
        if (instance == null) instance = new ContentFetcherCache(context);
        return instance;
    }

    public final HttpContentFetcher getFetcher(TrafficResource resource) {
        String url = resource.url;
        long defaultMaxAge = resource.maxAge;

        HttpContentFetcher fetcher = null;
        WeakReference<HttpContentFetcher> ref = this.fetchers.get(url);
        // A cleared weak reference yields null, so a fresh fetcher is created below and replaces
        // the stale map entry.
        if (ref != null) fetcher = ref.get();

        if (fetcher == null) {
            fetcher = new HttpContentFetcher(this.appContext, url, defaultMaxAge);
            this.fetchers.put(url, new WeakReference<HttpContentFetcher>(fetcher));
        }

        // These are reassigned on every call, so a cached fetcher always carries the current
        // resource's fallback and validator.
        fetcher.fallbackPath = resource.fallbackUrl;
        fetcher.dataCallback = resource.validator;
        return fetcher;
    }

    public final void refreshAll() {
        for (TrafficResource resource : TrafficResource.values()) {
            // Creates any missing fetcher and starts a fetch for both constants, TrafficPackages
            // and TrafficEvents.
            getFetcher(resource).fetch();
        }
    }
}
