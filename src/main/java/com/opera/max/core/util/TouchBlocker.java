/*
 * Replaces a view's touch listener with one that consumes every touch event, so the view stops
 * reacting to touches.
 */
package com.opera.max.core.util;

import android.view.MotionEvent;
import android.view.View;

public final class TouchBlocker {

	public static void disableTouch(View v) {
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public final boolean onTouch(View v, MotionEvent e) {
				return true;
			}
		});
	}

}
