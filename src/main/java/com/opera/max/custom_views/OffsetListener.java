/*
 * Callback given a horizontal and a vertical int offset.
 */
package com.opera.max.custom_views;

public interface OffsetListener {
    void onOffsetChanged(int horizontal, int vertical);
}
