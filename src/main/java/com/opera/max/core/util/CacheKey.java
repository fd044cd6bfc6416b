/*
 * Preference key names for the stored update time and Last-Modified header.
 */
package com.opera.max.core.util;

enum CacheKey {
    LAST_UPDATE_TIME, HEADER_LAST_MODIFIED
}
