/*
 * Handler that advances the given ProgressRing's animation on message 100001 and ignores all other
 * messages; the no-argument constructor ties it to the creating thread's looper.
 */
package com.opera.max.custom_views;

import android.os.Handler;
import android.os.Message;

final class ProgressRingHandler extends Handler {
	final ProgressRing ring;

	ProgressRingHandler(final ProgressRing ring) {
		super();
		this.ring = ring;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 100001:
			ProgressRing.advanceAnimation(ring);
			break;
		default:
			break;
		}
	}
}
