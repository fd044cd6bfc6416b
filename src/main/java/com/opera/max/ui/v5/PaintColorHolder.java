/*
 * Pairs a Paint set up by StripBarView with its color, flags colors whose alpha byte is zero, and
 * holds a fraction.
 */
package com.opera.max.ui.v5;

import android.graphics.Paint;

final class PaintColorHolder {
	final Paint paint = new Paint();
	boolean transparent;
	float fraction = 0f;

	public PaintColorHolder(int color) {
		StripBarView.setupPaint(paint);
		setColor(color);
	}

	public final void setColor(int color) {
		paint.setColor(color);
		transparent = (color >> 24 & 0xff) == 0;
	}
}
