package com.opera.max.core.stats;

import com.opera.max.core.web.TrafficBucket;

import java.util.List;

/**
 * The per-app usage entries that one StatsUploader run sent.
 */
public final class UploadResult {
    public final List<TrafficBucket> items;

    public UploadResult(List<TrafficBucket> items) {
        this.items = items;
    }
}
