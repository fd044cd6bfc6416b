/*
 * Enumerates three network categories: mobile, Wi-Fi and everything else.
 */
package com.opera.max.core.web;

public enum NetworkType2 {
    MOBILE,
    WIFI,
    OTHER
}
