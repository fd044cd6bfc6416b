/*
 * Lists the remote JSON resources for traffic services. Each has an id, a download URL, a bundled
 * asset path used as the fallback, and the JSON validator applied to fetched data.
 */
package com.opera.max.ui.v2.services;

import com.opera.max.core.util.DataCallback;

public enum TrafficResource {
    TrafficPackages (
            0,
            "https://content.example/traffic_services/packages.txt",
            "file:///android_asset/preinstall/traffic_services/traffic_packages.txt",
            ContentFetcherCache.jsonValidator),

    TrafficEvents(
            1,
            "https://content.example/traffic_services/events.txt",
            "file:///android_asset/preinstall/traffic_services/traffic_events.txt",
            ContentFetcherCache.jsonValidator);

    final int id;
    final String url;
    final String fallbackUrl;
    final long maxAge;
    final DataCallback validator;

    TrafficResource(int id, String url, String fallbackUrl, DataCallback validator) {
        this.id = id;
        this.url = url;
        this.fallbackUrl = fallbackUrl;
        // Every resource gets the same maximum age: 60 * 60 * 24 * 1000 = 86,400,000 ms.
        this.maxAge = 60 * 60 * 24 * 1000L; // 1 day
        this.validator = validator;
    }
}
