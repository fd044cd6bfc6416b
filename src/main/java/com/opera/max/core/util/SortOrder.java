package com.opera.max.core.util;

/**
 * What usage entries are ordered by: bytes used, or bytes saved.
 */
public enum SortOrder {
    BY_USED,
    BY_FREE
}
