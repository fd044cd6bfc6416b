/*
 * Notified by ImageQualityManager after loading and after each saved quality change.
 */
package com.opera.max.core.web;

public interface ImageQualityListener {
    void onQualityChanged();
}
