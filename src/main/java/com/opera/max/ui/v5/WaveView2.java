/*
 * Draws a filled wave with a vertical white-to-transparent gradient and slides it left with an
 * endlessly repeating translationX animation. With an exact width spec the view measures twice
 * that width, and the path holds two wave periods across it, so shifting by half the width is one
 * period and the loop looks seamless. onSizeChanged builds the path and sets the animation range;
 * visibility changes start or stop the animator. setMoveRate shortens the loop, and a new
 * amplitude applies only at the next size change.
 */
package com.opera.max.ui.v5;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.opera.max.core.util.EventBus;

public final class WaveView2 extends View {
	private final Path wavePath = new Path();
	private final Paint wavePaint = new Paint();
	private ValueAnimator animator = null;
	private float moveRate = 0.5f;
	private final int startColor = Color.argb(70, 255, 255, 255);
	private final int endColor = Color.argb(0, 255, 255, 255);
	private int amplitude = 0;

	public WaveView2(Context context) {
		super(context);

		wavePaint.setAntiAlias(true);
		wavePaint.setStyle(Paint.Style.FILL);
		// Both ends are 0 here; the real range is set in onSizeChanged.
		animator = ObjectAnimator.ofFloat(this, "translationX", 0f, 0f);
		animator.setDuration(6000);
		animator.setInterpolator(new LinearInterpolator());
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(ValueAnimator.RESTART);
		animator.setStartDelay(200);// delay 200ms to launch the animation
		// A hardware layer lets the translation move a cached layer instead of redrawing the path.
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}

	public final void setMoveRate(float newRate) {
		// Rates outside 0 to 1 are ignored.
		if (newRate < 0f || newRate > 1f) {
			return;
		}
		moveRate = newRate;
		// For example, 0.5 gives 3000 ms and 1 gives 0 ms.
		long newVal = (long) (6000 * (1 - moveRate));
		if (newVal != animator.getDuration())
			animator.setDuration(newVal);
	}

	public final void setAmplitude(int amplitude) {
		// Only stored; the path is rebuilt in onSizeChanged.
		this.amplitude = amplitude;
	}

	public final float getMoveRate() {
		return moveRate;
	}

	@Override
	protected final void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Animates only while visible. Reattaching reports the view's visibility again, which
		// restarts the animator that detaching cancelled.
		if (animator != null)
			if (visibility == View.VISIBLE) {
				if (!animator.isStarted())
					animator.start();
			} else {
				if (animator.isStarted()) {
					animator.cancel();
				}
			}
	}

	@Override
	protected final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.unregister(this);
		// Stops animating once the view leaves the window.
		if (animator != null && animator.isStarted()) {
			animator.cancel();
		}
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// At zero size the path stays empty, so onDraw draws nothing.
		if (w <= 0 || h <= 0)
			return;
		// The gradient spans the top half; CLAMP extends the fully transparent end color over the
		// bottom half.
		Shader shader = new LinearGradient(0, 0, 0, h / 2f, startColor, endColor, Shader.TileMode.CLAMP);
		wavePaint.setShader(shader);
		wavePath.reset();
		// For example, padding 0 and amplitude 20 give d = -10: crest control -10, trough control
		// 30, baseline 10.
		int d = (int) (getPaddingBottom() -  0.5f* amplitude);
		wavePath.moveTo(0, amplitude / 2f);
		wavePath.quadTo(w * 0.125f, d, w / 4f, amplitude / 2f);
		wavePath.quadTo(w * 0.375f, amplitude - d, w / 2f, amplitude / 2f);
		wavePath.quadTo(w * 0.625f, d, w * 0.75f, amplitude / 2f);
		wavePath.quadTo(w * 0.875f, amplitude - d, w, amplitude / 2f);
		// Closes the shape down to the bottom edge so it fills.
		wavePath.lineTo(w, h);
		wavePath.lineTo(0, h);
		wavePath.lineTo(0, amplitude / 2f);
		// Shifting left by half the width moves exactly one wave period.
		animator.setFloatValues(0, -w / 2f);// left
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
			// For example, an exact 360 px width measures as 720, so the animation shifts by 360.
			widthSize *= 2;
		}
		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		if (!wavePath.isEmpty())
			canvas.drawPath(wavePath, wavePaint);
	}
}
