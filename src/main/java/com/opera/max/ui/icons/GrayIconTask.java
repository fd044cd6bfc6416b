/*
 * Runnable run on an IconCache worker thread. It builds and caches one app's gray icon, then posts
 * it on the EventBus as a GRAY UidIcon so listeners can replace the placeholder.
 */
package com.opera.max.ui.icons;

import android.graphics.drawable.Drawable;

import com.opera.max.core.util.EventBus;
import com.opera.max.core.web.IconShape;
import com.opera.max.core.web.UidIcon;

final class GrayIconTask implements Runnable {
    final IconCache cache;
    final int appId;

    GrayIconTask(IconCache cache, int appId) {
        this.cache = cache;
        this.appId = appId;
    }

    @Override
    public final void run() {
        Drawable grayIcon = cache.loadGrayIcon(appId);
        EventBus.post(new UidIcon(appId, grayIcon, IconShape.GRAY));
    }
}
