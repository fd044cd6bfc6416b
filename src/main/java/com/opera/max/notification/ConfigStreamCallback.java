/*
 * Receives the downloaded configuration for one notification source. Each data chunk is decoded to
 * a string, loaded into the NotificationEventManager and saved to that source's cache, while
 * progress and finish events are ignored.
 */
package com.opera.max.notification;

import com.opera.max.core.util.StreamListener;

final class ConfigStreamCallback implements StreamListener {
    final NotificationEventManager owner;
    private final NotificationSource source;

    ConfigStreamCallback(NotificationEventManager manager, NotificationSource src) {
        this.owner = manager;
        this.source = src;
    }

    @Override
    public final void onProgress(int httpStatus) {
    }

    @Override
    public final void onData(byte[] buffer, int offset, int length) {
        String data = new String(buffer, offset, length);
        this.owner.loadConfig(this.source, data);
        NotificationEventManager.saveConfigCache(this.source, data);
    }

    @Override
    public final void onFinish() {
    }
}
