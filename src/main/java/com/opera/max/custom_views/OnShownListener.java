/*
 * No-argument callback that VisibilityNotifier calls when its anchor is first shown.
 */
package com.opera.max.custom_views;

public interface OnShownListener {
    public void onShown();
}
