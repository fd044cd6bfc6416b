/*
 * Toggles the sliding drawer when its handle is clicked, ignoring clicks while the drawer's
 * animator is running, so a slide in progress is never reversed.
 */
package com.opera.max.ui.v5.drawer;

import android.view.View;

final class DrawerClickListener implements View.OnClickListener {
    final SlidingDrawer drawer;

    DrawerClickListener(SlidingDrawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public final void onClick(View view) {
        if (!drawer.animator.isRunning()) {
            if (drawer.closed) {
                drawer.open();
            } else {
                drawer.close();
            }
        }
    }
}
