/*
 * Callback that receives a view's new width and height after resizing.
 */
package com.opera.max.custom_views;

public interface OnSizeChangedListener {
    public void onSizeChanged(final int newWidth, final int newHeight);
}
