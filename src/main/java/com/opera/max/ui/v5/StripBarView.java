/*
 * A custom view that draws a horizontal bar split into strips, one per PaintColorHolder with a
 * positive fraction. Widths are proportional to each fraction's share of the total. onSizeChanged
 * computes the padded bounds, the rounded end caps and the content rect. onDraw lays strips left
 * to right across that rect, with gaps of gapWidth between drawn strips and optional gap fills.
 * Changing the level, gap colour or gap width invalidates the view only when the value actually
 * changes.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.opera.max.ui.drarino.chart.ChartMath;
import com.drarino.max.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class StripBarView extends View {
    /**
     * Strips in drawing order; a strip whose fraction is zero or less takes no space and adds no
     * gap.
     */
    final List<PaintColorHolder> strips = new ArrayList<PaintColorHolder>();
    private final Rect contentRect = new Rect();
    private final Rect bounds = new Rect();
    private int gapWidth;
    private boolean gapTransparent = true;
    private final Paint paint = new Paint();
    /**
     * Half-circle caps, present only when the bar is wider than tall; otherwise both are null and
     * capRadius is 0.
     */
    private RectF leftCap, rightCap;
    private int capRadius;

    public StripBarView(Context context) {
        super(context);
        initialize(context);
    }

    public StripBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public StripBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context context) {
        // Default gap width from resources; setGapWidth can change it later.
        gapWidth = context.getResources()
                .getDimensionPixelSize(R.dimen.v2_width_card_apps_usage_item_strips_gap);
        paint.setStyle(Paint.Style.FILL);
        // Paint for the gap fill; it starts transparent, matching gapTransparent being true.
        paint.setColor(Color.TRANSPARENT);
    }

    public int getStripCount() {
        return strips.size();
    }

    public void setGapColor(int color) {
        if (paint.getColor() != color) {
            paint.setColor(color);
            // An alpha byte of 0 marks the gap as transparent, and transparent gaps are not drawn.
            // A redraw follows unless the gap stays transparent.
            boolean alpha = ((color >> 24) & 0xFF) == 0x00;
            if (gapTransparent != alpha || !alpha) {
                gapTransparent = alpha;
                invalidate();
            }
        }
    }

    public void setGapWidth(int width) {
        assert (width >= 0);
        if (width >= 0 && width != gapWidth) {
            gapWidth = width;
            invalidate();
        }
    }

    /**
     * Sets one strip's fraction. Negative levels are clamped to 0, and out-of-range indices are
     * ignored when assertions are off. A redraw happens only if the stored fraction changes.
     */
    public final void setStripLevel(int index, float level) {
        boolean changed = false;
        boolean validIndex = index >= 0 && index < strips.size();
        assert (validIndex);
        if (validIndex) {
            assert (level >= 0);
            if (level < 0)
                level = 0;
            final PaintColorHolder ch = strips.get(index);
            if (ch.fraction != level) {
                ch.fraction = level;
                changed = true;
            }
            if (changed)
                invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Padding is removed, and right and bottom are clamped so a view smaller than its padding
        // gives an empty rect rather than an inverted one.
        bounds.left = getPaddingLeft();
        bounds.top = getPaddingTop();
        bounds.right = width - getPaddingRight();
        if (bounds.right < bounds.left)
            bounds.right = bounds.left;
        bounds.bottom = height - getPaddingBottom();
        if (bounds.bottom < bounds.top)
            bounds.bottom = bounds.top;

        final int h = bounds.bottom - bounds.top;
        if (bounds.right - bounds.left <= h) {
            capRadius = 0;
            leftCap = null;
            rightCap = null;
        } else {
            // Example with width 200, height 20 and no padding: capRadius is 10, leftCap spans
            // 0..20, rightCap spans 180..200 and contentRect spans 10..190.
            capRadius = h / 2;
            leftCap = new RectF(
                    bounds.left,
                    bounds.top,
                    bounds.left + capRadius * 2,
                    bounds.bottom);
            rightCap = new RectF(
                    bounds.right - capRadius * 2,
                    bounds.top,
                    bounds.right,
                    bounds.bottom);
        }

        contentRect.left = bounds.left + capRadius;
        contentRect.top = bounds.top;
        contentRect.right = bounds.right - capRadius;
        contentRect.bottom = bounds.bottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn without strips or when the content rect has no area.
        if (strips.isEmpty() || contentRect.isEmpty())
            return;

        // max sums only the positive fractions, and count is how many there are; only those strips
        // get space and gaps.
        float max = 0;
        int count = 0;
        for (final PaintColorHolder strip : strips) {
            final float fraction = strip.fraction;
            if (fraction > 0) {
                ++count;
                max += fraction;
            }
        }

        float width;
        // One gap goes between each pair of drawn strips, so the space for strips shrinks by
        // (count-1)*gapWidth.
        if (count > 1)
            width = contentRect.width() - (count - 1) * gapWidth;
        else
            width = contentRect.width();

        // Example: content width 100, gapWidth 4, fractions 1, 0, 3 give count 2, max 4 and width
        // 96. The first strip spans 0..24. The zero strip is skipped. The gap spans 24..28, and
        // the last strip spans 28..100.
        if (max > 0 && width > 0) {
            int i_s = 0;
            float sum = 0;
            float start = 0;
            for (final PaintColorHolder strip : strips) {
                final float fraction = strip.fraction;
                if (fraction > 0) {
                    sum += fraction;
                    // end is the cumulative share of width, so rounding does not build up and the
                    // last strip ends exactly at width.
                    final float end = sum * width / max;
                    // i_s is the total gap offset before this strip; the gap fill lies just left
                    // of the strip and is skipped for the first strip or a transparent gap colour.
                    if (!gapTransparent && i_s > 0)
                        canvas.drawRect(
                                contentRect.left + i_s + start - gapWidth,
                                contentRect.top,
                                contentRect.left + i_s + start,
                                contentRect.bottom,
                                paint);
                    // A transparent strip is not painted but still takes its space and its gap.
                    if (!strip.transparent) {
                        // Caps are drawn only for the strip touching the left edge (start 0) and
                        // the one reaching the right edge (end equals width).
                        if (ChartMath.isZero(start) && leftCap != null)
                            canvas.drawArc(leftCap, 90, 180, false, strip.paint);
                        if (ChartMath.isEqual(end, width) && rightCap != null)
                            canvas.drawArc(rightCap, 270, 180, false, strip.paint);
                        canvas.drawRect(
                                contentRect.left + i_s + start,
                                contentRect.top,
                                contentRect.left + i_s + end,
                                contentRect.bottom,
                                strip.paint);
                    }
                    start = end;
                    i_s += gapWidth;
                }
            }
        }
    }

    /**
     * Sets only the fill style on the given paint.
     */
    static void setupPaint(Paint newPaint) {
        newPaint.setStyle(Paint.Style.FILL);
    }
}
