/*
 * Draws a pie slice's label outside the chart, joined to the slice by a two-part leader line. For
 * each visible slice it finds the slice's middle angle, draws a line from the rim at radius to an
 * elbow at labelRadius, then a short horizontal leg to the text. Text on the left half is
 * right-aligned and fitted to the room up to the left padding; text on the right is fitted up to
 * the right padding. occupiedRects is shared across labels: each drawn label adds its box, and
 * later labels move down until they clear every earlier box.
 */
package com.opera.max.ui.drarino.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import chartlib.core.chart.AbstractPieLabel;
import charting.engine.model.PieChartHost;
import charting.engine.renderer.PieSlice;

import java.util.List;

public final class PieLabelRenderer extends AbstractPieLabel {
    /**
     * An optional background drawn behind the text, sized to the text bounds grown by paddingX and
     * paddingY.
     */
    private Drawable icon;
    private float paddingX;
    private float paddingY;
    private final Rect textBounds;

    public PieLabelRenderer(PieChartHost chart, PieSlice arc) {
        super(chart, arc);
        this.textBounds = new Rect();
        this.paddingX = 0.0f;
        this.paddingY = 0.0f;
    }

    /**
     * Sets how far the icon reaches past the text bounds on each side; the values are truncated to
     * int when applied.
     */
    public final void setPadding(float x, float y) {
        this.paddingX = x;
        this.paddingY = y;
    }

    @Override
    protected final void drawLabel(Canvas canvas, String segmentLabel, PieSlice slice, List<RectF> occupiedRects, int cx, int cy, float radius, float labelRadius, float sumAngle, float totalAngle, int chartLeftPadding, int chartRightPadding, int labelColor, Paint labelPaint) {
        if (slice.isVisible()) {
            labelPaint.setColor(labelColor);
            // sumAngle plus half of totalAngle is the slice's middle, in degrees. Subtracting it
            // from 90 gives the angle whose sine feeds x and whose cosine feeds y.
            double midAngle = Math.toRadians(90.0f - ((totalAngle / 2.0f) + sumAngle));
            double sinAngle = Math.sin(midAngle);
            double cosAngle = Math.cos(midAngle);
            // The anchor point on the pie rim.
            int x0 = Math.round(((float) cx) + ((float) (sinAngle * radius)));
            int y0 = Math.round(((float) cy) + ((float) (cosAngle * radius)));
            // The elbow on the label circle, where the leader line turns horizontal.
            int x1 = Math.round((((float) (sinAngle * labelRadius)) + cx) - 0.0f);
            int y1 = Math.round((((float) (cosAngle * labelRadius)) + cy) - 0.0f);
            float labelSize = slice.getLabelSize();
            // The horizontal leg is half the label size but at least 10: size 12 gives 10, size 30
            // gives 15.
            float x2Offset = Math.max(labelSize / 2.0f, 10.0f);
            labelPaint.setTextAlign(Paint.Align.LEFT);
            // The rim point lies right of the elbow only on the left half, so the leg and the text
            // alignment flip to the left.
            if (x0 > x1) {
                x2Offset = -x2Offset;
                labelPaint.setTextAlign(Paint.Align.RIGHT);
            }
            float x2 = x1 + x2Offset;
            // Centres the text vertically on the elbow. With ascent -20 and descent 5, the
            // baseline sits 7.5 below y1.
            float y2 = y1 - ((labelPaint.ascent() + labelPaint.descent()) / 2.0f);
            // The width available runs from the end of the leg to the chart's left or right
            // padding bound.
            String text = fitText(segmentLabel, x0 > x1 ? x2 - chartLeftPadding : chartRightPadding - x2, labelPaint);
            float textWidth = labelPaint.measureText(text);
            float textLeft = x0 > x1 ? x2 - textWidth : x2;
            // move the label down until it no longer overlaps an earlier one
            boolean noIntersect = false;
            while (!noIntersect) {
                noIntersect = true;
                int i = 0;
                int size = occupiedRects.size();
                while (true) {
                    if (i >= size || !noIntersect) {
                        break;
                    }
                    RectF r = occupiedRects.get(i);
                    // Each overlap moves the baseline to the bottom of the box it hits and
                    // restarts the scan, since the new spot may hit a box already passed; y2 only
                    // grows, and the loop ends once no box intersects.
                    if (r.intersects(textLeft, y2, textLeft + textWidth, y2 + labelSize)) {
                        y2 = Math.max(y2, r.bottom);
                        noIntersect = false;
                    }
                    i++;
                }
            }
            // Both segments use the adjusted y2, so a label that was pushed down still gets its
            // line ending at the text's middle.
            canvas.drawLine(x0, y0, x1, y2 + (labelPaint.ascent() + labelPaint.descent()) / 2.0f, labelPaint);
            canvas.drawLine(x1, y2 + (labelPaint.ascent() + labelPaint.descent()) / 2.0f, x1 + x2Offset, y2 + (labelPaint.ascent() + labelPaint.descent()) / 2.0f, labelPaint);
            if (this.icon != null) {
                // Text bounds are measured from a baseline origin, so they are moved to the text's
                // real start and baseline before the padding grows them.
                labelPaint.getTextBounds(text, 0, text.length(), this.textBounds);
                if (x0 > x1) {
                    this.textBounds.offset((int) (x2 - this.textBounds.width()), (int) y2);
                } else {
                    this.textBounds.offset((int) x2, (int) y2);
                }
                this.textBounds.inset(-((int) this.paddingX), -((int) this.paddingY));
                this.icon.setBounds(this.textBounds);
                this.icon.draw(canvas);
            }
            canvas.drawText(text, x2, y2, labelPaint);
            // Recorded so that labels drawn later in the same pass steer clear of this one.
            occupiedRects.add(new RectF(textLeft, y2, textLeft + textWidth, y2 + labelSize));
        }
    }
}
