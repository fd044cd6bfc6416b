package com.opera.max.core.config;

import com.opera.max.core.stats.UploadResult;

/**
 * Told when a StatsUploader run ends. result is set only on success, error only on failure.
 */
public interface UploadListener {
    void onUploadFinished(boolean success, UploadResult result, Throwable error);
}
