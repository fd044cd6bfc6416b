/*
 * Handler that, for a message whose what is 100001, calls a static ProgressRing method with its
 * ring, and ignores every other message.
 */
package com.opera.max.custom_views;

import android.os.Handler;
import android.os.Message;

final class RingHandler extends Handler {

    final ProgressRing ring;

    RingHandler(ProgressRing ring) {
        this.ring = ring;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 100001:
                ProgressRing.access$000(ring);
                break;
            default:
                break;
        }
    }

}
