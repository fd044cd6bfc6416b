/*
 * Draws one outlined circle per page of the attached pager, spaced evenly and centred. A filled
 * circle is drawn at currentTab plus pageOffset, so it can sit between two outlines. Its colour
 * comes from the colour provider for the current tab, blended channel by channel towards the next
 * tab while pageOffset is non-zero, or from fillColor when no provider is set. setViewPager must
 * be given a pager that already has an adapter; before that the tab count is 0 and nothing is
 * drawn.
 */
package com.opera.max.ui.v2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.opera.max.ui.drarino.MultiListenViewPager;
import com.drarino.max.R;

public class CirclePageTabIndicator extends View {

	private MultiListenViewPager pager;
	/**
	 * Radius and stroke width are in dp here and are converted to pixels in the constructor; XML
	 * attributes then override them with their resolved dimensions.
	 */
	private float radius = 5.0F;
	private float strokeWidth = 1.0F;
	/**
	 * -1 is opaque white, the fill used when no colour provider is set.
	 */
	private int fillColor = -1;
	private int strokeColor = 0xff555555;
	int currentTab = 0;
	float pageOffset = 0.0F;
	private final Paint fillPaint = new Paint();
	private final Paint strokePaint = new Paint();
	private final IndicatorPageChangeListener pageListener = new IndicatorPageChangeListener(
			this);
	ViewPager.OnPageChangeListener pageChangeListener = null;
	private Sized colorProvider = null;

	public CirclePageTabIndicator(Context context) {
		this(context, null);
	}

	public CirclePageTabIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CirclePageTabIndicator(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		this.strokeWidth = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, this.strokeWidth, displayMetrics);
		this.radius = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, this.radius, displayMetrics);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CirclePageTabIndicator);
		try {
			// Styleable indices 0 to 3 hold the fill colour, stroke colour, radius and stroke
			// width; the array is recycled even if a read throws.
			this.fillColor = typedArray.getColor(0, this.fillColor);
			this.strokeColor = typedArray.getColor(1, this.strokeColor);
			this.strokeWidth = typedArray.getDimension(3, this.strokeWidth);
			this.radius = typedArray.getDimension(2, this.radius);
		} finally {
			typedArray.recycle();
		}
		this.fillPaint.setAntiAlias(true);
		// The filled circle is also stroked at the same width, so it covers the outline of the
		// circle beneath it.
		this.fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		this.fillPaint.setStrokeWidth(this.strokeWidth);
		this.strokePaint.setAntiAlias(true);
		this.strokePaint.setStyle(Paint.Style.STROKE);
		this.strokePaint.setStrokeWidth(this.strokeWidth);
	}

	public void setViewPager(MultiListenViewPager viewPager) {
		this.pager = viewPager;
		this.pager.addPageChangeListener(pageListener);
		// Throws IllegalStateException when the pager has no adapter, since getTabCount reads it
		// on every draw.
		if (this.pager.getAdapter() == null)
			throw new IllegalStateException("ViewPager should have an adapter.");
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}
	
	public void setColorProvider(Sized colorProvider) {
		this.colorProvider = colorProvider;
	}

	public void setCurrentTab(int tab) {
		// Out-of-range tabs are ignored; with no pager the count is 0, so every call is ignored.
		if (tab >= 0 && tab < getTabCount()) {
			this.currentTab = tab;
			this.pageOffset = 0.0F;
			this.pager.setCurrentItem(tab);
			invalidate();
		}
	}

	private int getTabCount() {
		return this.pager == null ? 0 : this.pager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int tabCount = getTabCount();
		if (tabCount != 0) {
			int color = this.fillColor;
			if (colorProvider != null) {
				// Blending happens only mid-scroll and never from the last tab, which has no next
				// colour.
				if (pageOffset != 0.0F
						&& this.currentTab + 1 != tabCount) {
					Sized sized = this.colorProvider;
					int tab = this.currentTab;
					int color0 = sized.size(tab);
					Sized sized2 = this.colorProvider;
					tab = this.currentTab + 1;
					int color1 = sized2.size(tab);
					float fraction = this.pageOffset;

					// Example: at pageOffset 0.25, a red channel going from 0 to 200 becomes 50.
					int alpha = blendChannel(fraction, Color.alpha(color0), Color.alpha(color1));
					int red = blendChannel(fraction, Color.red(color0), Color.red(color1));
					int green = blendChannel(fraction, Color.green(color0), Color.green(color1));
					int blue = blendChannel(fraction, Color.blue(color0), Color.blue(color1));
					color = Color.argb(alpha, red, green, blue);
				} else {
					Sized sized = this.colorProvider;
					int tab = this.currentTab;
					color = sized.size(tab);
				}
			}
			this.fillPaint.setColor(color);
			this.strokePaint.setColor(this.strokeColor);
			// Centres are four radii apart, so the row is (tabCount - 1) * 4r + 2r wide. With r =
			// 10 px and 3 tabs that is 100 px, and on a 300 px view without padding the row starts
			// at x = 100.
			float linedWidth = this.radius * 4.0F;
			float centerWidth = tabCount == 1 ? 0.0F : (tabCount - 1)
					* linedWidth;
			float linedX = centerWidth + this.radius * 2.0F;
			float mLeft = getPaddingLeft()
					+ (getWidth() - linedX) / 2.0F;
			// getHeight() / 2 is integer division, so odd heights lose half a pixel.
			float mTop = getPaddingTop() + getHeight() / 2 - this.radius;
			float left = mLeft;
			for (int tab = 0; tab < tabCount; tab++) {
				canvas.drawCircle(this.radius + left, this.radius + mTop,
						this.radius, this.strokePaint);
				left += linedWidth;
			}
			// At pageOffset 0.5 the filled circle sits halfway between the current and the next
			// outline.
			canvas.drawCircle((this.currentTab + this.pageOffset) * linedWidth
					+ mLeft + this.radius, this.radius + mTop, this.radius,
					this.fillPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = widthMeasureSpec;
		// The height fits one circle plus its stroke on both sides and the vertical padding,
		// resolved against the parent's spec.
		int measuredHeight = resolveSizeAndState(
				(int) (2.0F * (this.radius + this.strokeWidth))
						+ getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec, 0);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	/**
	 * Linear interpolation: fraction 0 gives c1, fraction 1 gives c2, and the result is truncated
	 * toward zero.
	 */
	private static int blendChannel(float fraction, int c1, int c2) {
		return (int) (c1 * (1.0F - fraction) + c2 * fraction);
	}

}
