/*
 * Callbacks a SlidingDrawer sends on each position change and after closing.
 */
package com.opera.max.ui.v5.drawer;

public interface DrawerListener {
    void onDrawerClosed();

    void onDrawerScroll(float f);
}
