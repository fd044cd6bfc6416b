package com.opera.max.ui.icons;

import android.graphics.drawable.Drawable;

import com.opera.max.core.util.EventBus;
import com.opera.max.core.web.IconShape;
import com.opera.max.core.web.UidIcon;

/**
 * Runs on the icon worker thread. The icon is cached before the event is posted, so listeners can
 * read it back from the cache.
 */
final class RoundIconTask implements Runnable {
    final IconCache cache;
    final int appId;

    RoundIconTask(IconCache cache, int appId) {
        this.cache = cache;
        this.appId = appId;
    }

    @Override
    public final void run() {
        Drawable icon = cache.loadRoundIcon(appId);
        // Posted after loadRoundIcon, so the icon is already in the cache when the event arrives.
        EventBus.post(new UidIcon(appId, icon, IconShape.ROUND));
    }
}
