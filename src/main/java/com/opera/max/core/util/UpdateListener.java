/*
 * Notified by HttpContentFetcher once new content is downloaded and saved.
 */
package com.opera.max.core.util;

public interface UpdateListener {
    void onUpdated();
}
