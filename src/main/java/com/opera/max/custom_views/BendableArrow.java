/*
 * Draws a chevron, two stroked line segments meeting at a tip, and setPercent moves that tip up or
 * down. computeSize turns the angle, arm length and stroke thickness into a natural size, which is
 * used when the parent does not fix both dimensions. updatePath rebuilds the path around the
 * origin from that size and percent. onDraw moves the origin to the view centre and shrinks the
 * drawing when the view is smaller than the natural size. XML attributes can change the angle,
 * length, thickness and colour after init sets the defaults.
 */
package com.opera.max.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.opera.max.core.util.DisplayUtils;
import com.opera.max.core.util.NumberUtils;
import com.drarino.max.R;

public class BendableArrow extends View {
	/**
	 * The full opening angle in degrees; computeSize works with half of it.
	 */
	private float angle = 120;
	private int arrowLength;
	private float edgeThickness;
	/**
	 * The tip position from -1 to 1: 1 puts the tip above the arm ends, -1 below them, and 0 gives
	 * a straight line.
	 */
	private float percent = 1.0f;
	private final Point size = new Point();
	/**
	 * The larger of the natural-to-view size ratios on the two axes; a value above 1 means the
	 * view is too small, and onDraw scales down by its inverse.
	 */
	private float scale = 1.0f;
	private float tipOffset;
	private final Paint paint = new Paint();
	private final Path path = new Path();

	public BendableArrow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
		loadAttributes(context, attrs);
	}

	public BendableArrow(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
		loadAttributes(context, attrs);
	}

	public BendableArrow(Context context) {
		super(context);

		init();
	}

	private void init() {
		arrowLength = DisplayUtils.dpToPx(15);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		setEdgeThickness(DisplayUtils.dpToPx(3));
		setArrowColor(Color.BLACK);
		computeSize();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// Unless both dimensions are EXACTLY, the natural size is reported as is, even when an
		// AT_MOST limit is smaller.
		if (widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY) {
			setMeasuredDimension(size.x, size.y);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setArrowColor(int color) {
		if (paint.getColor() != color) {
			paint.setColor(color);
			invalidate();
		}
	}

	public void setEdgeThickness(int edgeThickness) {
		if (this.edgeThickness != edgeThickness) {
			this.edgeThickness = edgeThickness;
			paint.setStrokeWidth(edgeThickness);
			invalidate();
		}
	}

	public void setPercent(float percent) {
		if (percent < -1.0f || percent > 1.0f) {
			percent = NumberUtils.clampFloat(percent, -1.0f);
		}
		this.percent = percent;
		updatePath();
		invalidate();
	}

	private void computeSize() {
		double alpha = angle / 2.0f / 180.0f * Math.PI;
		// With the default 120 degree angle, alpha is 60 degrees, so for 15 px arms and a 3 px
		// stroke, width = ceil(0.866*30) = 26, tipOffset = ceil(3/0.866) = 4 and height =
		// ceil((0.5*15+4)*2) = 23.
		int w = (int) Math.ceil(Math.sin(alpha) * 2.0 * arrowLength);
		// tipOffset leaves room for the stroke around the tip, so the path is not clipped at the
		// top or bottom.
		tipOffset = (int) Math.ceil(edgeThickness / Math.sin(alpha));
		int h = (int) Math.ceil((Math.cos(alpha) * arrowLength + tipOffset) * 2.0);

		size.x = w;
		size.y = h;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		computeSize();

		updatePath();

		int myWidth = getWidth();
		int myHeight = getHeight();
		// For example, a natural size of 26x23 in a 13x23 view gives scaleX 2 and scaleY 1, so
		// scale is 2 and onDraw draws at half size; a larger view keeps scale at or below 1 and
		// nothing is scaled.
		float scaleX = myWidth > 0 ? (float) size.x / (float) myWidth : 1.0f;
		float scaleY = myHeight > 0 ? (float) size.y / (float) myHeight : 1.0f;
		scale = Math.max(scaleX, scaleY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = canvas.save();

		float midX = getWidth() / 2.0f;
		float midY = getHeight() / 2.0f;
		canvas.translate(midX, midY);

		if (scale > 1.0f) {
			float scaleFactor = 1.0f / scale;
			canvas.scale(scaleFactor, scaleFactor);
		}
		canvas.drawPath(path, paint);

		canvas.restoreToCount(count);
	}

	private void updatePath() {
		float halfX = size.x / 2.0f;
		float halfY = size.y / 2.0f;

		float dx = 0;
		// Negated because canvas y grows downward, so a positive percent lifts the tip; the tip
		// never reaches closer than tipOffset to the half-height.
		float dy = (halfY - tipOffset) * percent * -1.0f;

		path.rewind();
		path.moveTo(-halfX, 0);
		path.lineTo(dx, dy);
		path.lineTo(halfX, 0);
	}

	private void loadAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BendableArrow);

		try {
			int indexCount = a.getIndexCount();
			for (int i = 0; i < indexCount; i++) {
				int attr = a.getIndex(i);
				switch (attr) {
					// The cases are indexes into R.styleable.BendableArrow as returned by
					// getIndex; angle and length recompute the size at once.
					case 0: // angle
						angle = a.getFloat(attr, angle);
						computeSize();
						break;
					case 1: // arrow length
						arrowLength = a.getDimensionPixelSize(attr, arrowLength);
						computeSize();
						break;
					case 2: // edge thickness
						setEdgeThickness(a.getDimensionPixelSize(attr, DisplayUtils.dpToPx(3)));
						break;
					case 3: // arrow color
						setArrowColor(a.getColor(attr, Color.BLACK));
						break;
				}
			}

		} finally {
			a.recycle();
		}
	}
}
