/*
 * A custom Android view drawing one vertical timeline piece chosen by TimelineSegmentProps: a
 * solid or dotted line, a line with colored ends around a middle part, or lines joined at one or
 * two icon dots. setProps decides whether a change needs a new layout or only a redraw. onMeasure
 * sizes the view from the style and icon bitmap, and onDraw splits the height into parts drawn by
 * drawLineSegment and drawDot. While attached, it re-tints and redraws on theme events from
 * EventBus, since all colors come from the current theme.
 */
package com.opera.max.ui.v5.timeline;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;

import com.opera.max.core.util.EventBus;
import com.opera.max.ui.v5.theme.ThemeEvent;
import com.drarino.max.sdk.R;

/**
 * A custom view that draws a single timeline segment.
 */
public class TimelineSegment extends View {
	/**
	 * Default props draw a solid line with a null color role, which resolves to transparent until
	 * setProps is called.
	 */
	private TimelineSegmentProps props = TimelineSegmentProps.createLine(LineStyle.SOLID, null);
	private final Paint linePaint = new Paint();
	private final Paint bitmapPaint = new Paint();
	private final Paint dotPaint = new Paint();

	/**
	 * thickness is both the stroke width and the measured width for line styles; strokeWidth is
	 * its float copy used for dot spacing.
	 */
	private int thickness;
	private int dotEdgeOffset;
	private float strokeWidth;

	public TimelineSegment(Context context) {
		super(context);
		initResources(context);
	}

	public TimelineSegment(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources(context);
	}

	public TimelineSegment(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initResources(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered only while attached, paired with unregister on detach, so only views in a
		// window react to theme events.
		EventBus.register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		EventBus.unregister(this);
		super.onDetachedFromWindow();
	}

	/**
	 * Theme change handler: rebuilds the icon tint from the new colors and redraws; line colors
	 * are re-read from the theme during onDraw.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(ThemeEvent event) {
		updateColorFilter();
		invalidate();
	}

	private void initResources(Context context) {
		Resources res = context.getResources();
		thickness = res.getDimensionPixelSize(R.dimen.v5_timeline_thickness);
		strokeWidth = (float) thickness;
		dotEdgeOffset = res.getDimensionPixelOffset(R.dimen.v2_timeline_dot_edge_offset);

		// FILL_AND_STROKE lets one paint draw both the stroked lines and the filled dot circles.
		linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		linePaint.setStrokeWidth(thickness);

		// White disc drawn beneath each icon bitmap.
		dotPaint.setStyle(Paint.Style.FILL);
		dotPaint.setColor(Color.WHITE);
	}

	/**
	 * Dot spacing derives from the stroke: with a 2 px stroke the gap is 8, one dot plus gap takes
	 * 10, and the radius is 1.
	 */
	private float getDotSpace() {
		return strokeWidth + getDotGap();
	}

	private float getDotGap() {
		return strokeWidth * 4;
	}

	private float getDotRadius() {
		return strokeWidth / 2;
	}

	public void setProps(TimelineSegmentProps props) {
		assert props != null;
		// Equal props are ignored, avoiding needless layout and redraw.
		if (props != null && !this.props.equalsProps(props)) {
			// A layout pass is needed when the style changes, or for dot styles when the icon
			// bitmap changes, since both feed onMeasure; other changes only redraw.
			boolean requestLayout = this.props.getStyle() != props.getStyle() || (
					props.getStyle() != SegmentStyle.LINE && props.getStyle() != SegmentStyle.LINE_PARTS &&
							this.props.getIconBitmap() != props.getIconBitmap());

			this.props = props;
			// The tint has to follow the new icon role before the next draw.
			updateColorFilter();

			if (requestLayout) {
				requestLayout();
			} else {
				invalidate();
			}
		}
	}

	private void updateColorFilter() {
		// Line styles have a null icon role and leave the old filter in place; it only affects
		// bitmaps, which they never draw.
		if (props.getIconRole() != null) {
			// SRC_IN keeps the bitmap's alpha shape and paints it entirely in the role color.
			bitmapPaint.setColorFilter(new PorterDuffColorFilter(
					TimelineResources.getInstance().getColor(props.getIconRole()),
					PorterDuff.Mode.SRC_IN));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int desiredWidth = 0;
		int desiredHeight = 0;

		// Line styles ask only for the stroke width and no height, leaving the length to the
		// parent; dot styles need the icon width plus dotEdgeOffset above and below, and
		// DOTS_TOP_BOTTOM adds one icon height. With offset 10 and a 16x16 icon that is 20 px
		// high, or 36 px for two dots.
		switch (props.getStyle()) {
			case LINE:
			case LINE_PARTS:
				desiredWidth = thickness;
				desiredHeight = 0;
				break;
			case DOTS_TOP_BOTTOM:
			case DOT_TOP:
			case DOT_BOTTOM:
			case DOT_CENTER:
				desiredWidth = Math.max(thickness, props.getIconBitmap().getWidth());
				desiredHeight = dotEdgeOffset * 2;
				if (props.getStyle() == SegmentStyle.DOTS_TOP_BOTTOM) {
					desiredHeight += props.getIconBitmap().getHeight();
				}
				break;
		}

		desiredWidth += getPaddingLeft() + getPaddingRight();
		desiredHeight += getPaddingTop() + getPaddingBottom();
		// resolveSizeAndState lets EXACTLY and AT_MOST specs override the desired size.
		int width = resolveSizeAndState(desiredWidth, widthMeasureSpec, 0);
		int height = resolveSizeAndState(desiredHeight, heightMeasureSpec, 0);

		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth();
		float height = getHeight();
		// Everything is drawn on the vertical center line inside the padding; dots sit
		// dotEdgeOffset in from the top and bottom edges.
		float leftX = getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight()) / 2;
		float topY = getPaddingTop();
		float topDotY = topY + dotEdgeOffset;
		float bottomY = height - getPaddingBottom();
		float bottomDotY = bottomY - dotEdgeOffset;
		float centerY = topY + (bottomY - topY) / 2;

		switch (props.getStyle()) {
			case LINE:
				drawLineSegment(canvas, props.getLineStyle(), props.getLineColor(), leftX, topY, bottomY);
				break;

			case LINE_PARTS:
				// outsideLength is the length given to the middle part: the larger of a third of
				// the height and 19 strokes; each solid end gets half the rest. With a 2 px stroke
				// and height 150 that is max(50, 38) = 50, leaving 50 per end. Below 19 strokes of
				// height the ends come out negative, are skipped, and the middle reaches past the
				// padding edges.
				float minOutsideLength = strokeWidth * 3;
				float dotLineLength = getDotGap() * 4;
				float outsideLength = Math.max(
						(bottomY - topY) / 3,
						minOutsideLength + dotLineLength);
				float outsideLengthY = (bottomY - topY - outsideLength) / 2;

				drawLineSegment(canvas, LineStyle.SOLID, props.getStartColor(), leftX, topY, topY + outsideLengthY);

				// The middle part is drawn as dots only, without the solid ends drawLineSegment adds
				LineStyle middleStyle = props.getLineStyle();
				int middleColor = props.getLineColor();
				float middleTopY = topY + outsideLengthY;
				float middleBottomY = bottomY - outsideLengthY;
				assert middleStyle != null;
				if (middleTopY < middleBottomY && middleStyle != null) {
					linePaint.setColor(middleColor);
					switch (middleStyle) {
						case DOTTED:
							// Zero thickness can't space dots, so the middle falls back to a plain
							// line.
							if (thickness > 0) {
								// Dots start one gap below the middle's top and repeat every dot
								// space while a dot's top is above the middle's bottom, so the
								// last dot can overhang by up to one stroke.
								for (float y = middleTopY + getDotGap(); y < middleBottomY; y += getDotSpace()) {
									canvas.drawCircle(leftX, y + getDotRadius(), getDotRadius(), linePaint);
								}
								break;
							}
							canvas.drawLine(leftX, middleTopY, leftX, middleBottomY, linePaint);
							break;

						case SOLID:
							canvas.drawLine(leftX, middleTopY, leftX, middleBottomY, linePaint);
							break;
					}
				}

				// Bottom end uses the end color role.
				drawLineSegment(canvas, LineStyle.SOLID, props.getEndColor(), leftX, bottomY - outsideLengthY, bottomY);
				break;

			// Solid start color above the top dot, lineStyle in lineColor between the dots, solid
			// end color below; dots are drawn last so they cover the joins.
			case DOTS_TOP_BOTTOM:
				drawLineSegment(canvas, LineStyle.SOLID, props.getStartColor(), leftX, topY, topDotY);
				drawLineSegment(canvas, props.getLineStyle(), props.getLineColor(), leftX, topDotY, bottomDotY);
				drawLineSegment(canvas, LineStyle.SOLID, props.getEndColor(), leftX, bottomDotY, bottomY);
				drawDot(canvas, leftX, topDotY);
				drawDot(canvas, leftX, bottomDotY);
				break;

			// Single-dot styles split the line at the dot into a start-colored part above and an
			// end-colored part below.
			case DOT_BOTTOM:
				drawLineSegment(canvas, LineStyle.SOLID, props.getStartColor(), leftX, topY, bottomDotY);
				drawLineSegment(canvas, LineStyle.SOLID, props.getEndColor(), leftX, bottomDotY, bottomY);
				drawDot(canvas, leftX, bottomDotY);
				break;

			case DOT_TOP:
				drawLineSegment(canvas, LineStyle.SOLID, props.getStartColor(), leftX, topY, topDotY);
				drawLineSegment(canvas, LineStyle.SOLID, props.getEndColor(), leftX, topDotY, bottomY);
				drawDot(canvas, leftX, topDotY);
				break;

			case DOT_CENTER:
				drawLineSegment(canvas, LineStyle.SOLID, props.getStartColor(), leftX, topY, centerY);
				drawLineSegment(canvas, LineStyle.SOLID, props.getEndColor(), leftX, centerY, bottomY);
				drawDot(canvas, leftX, centerY);
				break;
		}
	}

	/**
	 * Draws nothing for an empty or inverted span. DOTTED draws solid stubs at both ends with dots
	 * between, and falls back to a solid line when fewer than three dots fit in two thirds of the
	 * span less one gap.
	 */
	private void drawLineSegment(Canvas canvas, LineStyle lineStyle, int lineColor, float x, float topY, float bottomY) {
		assert lineStyle != null;
		if (topY >= bottomY || lineStyle == null) {
			return;
		}

		linePaint.setColor(lineColor);
		switch (lineStyle) {
			case SOLID:
				canvas.drawLine(x, topY, x, bottomY, linePaint);
				break;

			case DOTTED:
				if (thickness <= 0) {
					canvas.drawLine(x, topY, x, bottomY, linePaint);
					break;
				}

				float height = bottomY - topY;
				float heightRemaining = height * 2 / 3;
				heightRemaining -= getDotGap();
				// With stroke 2 (gap 8, space 10): height 60 gives 40 - 8 = 32, rounding 3.2 to 3
				// dots, so dots are used; height 45 gives 22, rounding to 2, so a solid line is
				// drawn.
				int dots = Math.round(heightRemaining / getDotSpace());
				if (dots < 3) {
					canvas.drawLine(x, topY, x, bottomY, linePaint);
					break;
				}

				// With height 60 from 0: the top stub ends at 10, dots begin at 18, 28, 38 and 48,
				// y reaches 58 past the bottom mark 50, and the final line runs 58 to 60, taking
				// up whatever remains.
				float topLineRelativeY = topY + height / 6;
				canvas.drawLine(x, topY, x, topLineRelativeY, linePaint);

				float bottomLineRelativeY = bottomY - height / 6;
				float y = topLineRelativeY + getDotGap();
				while (y <= bottomLineRelativeY) {
					canvas.drawCircle(x, y + getDotRadius(), getDotRadius(), linePaint);
					y += getDotSpace();
				}

				canvas.drawLine(x, y, x, bottomY, linePaint);
				break;
		}
	}

	/**
	 * The icon is centered on (x, y) over a white disc whose radius is half the bitmap's larger
	 * side, hiding the line under it; bitmapPaint's filter supplies the tint.
	 */
	private void drawDot(Canvas canvas, float x, float y) {
		Bitmap bitmap = props.getIconBitmap();
		assert bitmap != null;
		if (bitmap != null) {
			canvas.drawCircle(x, y, Math.max(bitmap.getWidth(), bitmap.getHeight()) * 0.5f, dotPaint);
			canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2.0f, y - bitmap.getHeight() / 2.0f, bitmapPaint);
		}
	}
}
