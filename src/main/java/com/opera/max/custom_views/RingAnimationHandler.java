/*
 * Handler that schedules the given RingAnimationView's next frame on message 200001 and ignores
 * all other messages; the no-argument constructor ties it to the creating thread's looper.
 */
package com.opera.max.custom_views;

import android.os.Handler;
import android.os.Message;

final class RingAnimationHandler extends Handler {
	final RingAnimationView view;

	RingAnimationHandler(final RingAnimationView view) {
		super();
		this.view = view;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 200001:
			RingAnimationView.scheduleNextFrame(view);
			break;
		default:
			break;
		}
	}
}
