/*
 * Draws a data series as a polyline with a two-colour dot at each point after the first. Values
 * are mapped to y by scaling against max, which setMax keeps positive, and x positions are spread
 * evenly across the padded width. setData and setMax redraw at once, or request a layout when the
 * view has no size yet. Line width, radii and colours come from resources at construction and can
 * be replaced through the setters.
 */
package com.opera.max.ui.v5.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.drarino.max.sdk.R;

import java.util.Random;

public class LineChartGraph extends View {
    /**
     * Random preview series for layout editors: 10 values, each below 1 / 1.5 (about 0.67), so
     * they fit under the default max of 1.
     */
    private static double[] generateSampleData() {
        Random random = new Random();
        double[] sample = new double[10];
        for (int i = 0; i < sample.length; i++)
            sample[i] = random.nextDouble() / 1.5f;
        return sample;
    }

    /**
     * Series to plot; index i is drawn at the i-th evenly spaced x position.
     */
    private double[] data;
    private double max = 1;
    private Paint linePaint, pointPaint;
    /**
     * Radii of the outer and inner dot; the inner dot is painted over the outer one.
     */
    private float smallRadius, largeRadius;
    private int smallPointColor;
    private int largePointColor;
    private float lineWidth = 8.0f;

    public LineChartGraph(Context context) {
        super(context);
        initPaints(context);
    }

    public LineChartGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public LineChartGraph(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    /**
     * Sets up a stroke paint for the line and a fill paint for the dots from resources; in edit
     * mode a random series is loaded so the preview shows a graph.
     */
    private void initPaints(Context context) {
        linePaint = new Paint();
        pointPaint = new Paint();

        lineWidth = context.getResources().getDimension(R.dimen.v5_chart_line_width);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(getResources().getColor(R.color.v5_chart_line_sold));

        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setColor(getResources().getColor(R.color.v5_chart_line_pole_1));

        smallRadius = context.getResources().getDimension(R.dimen.v5_chart_line_pole_radius_1);
        largeRadius = context.getResources().getDimension(R.dimen.v5_chart_line_pole_radius_2);
        smallPointColor = getResources().getColor(R.color.v5_chart_line_pole_1);
        largePointColor = getResources().getColor(R.color.v5_chart_line_pole_2);
        if (this.isInEditMode())
            data = generateSampleData();
    }

    /**
     * Widths below 1 px are raised to 1, then the paint is updated and the view redrawn.
     */
    public void setLineWidth(float width) {
        if (width < 1) {
            lineWidth = 1;
        } else {
            lineWidth = width;
        }
        linePaint.setStrokeWidth(lineWidth);
        invalidate();
    }

    public void setMax(double max) {
        this.max = max;
        // Zero and negative values are replaced with the default of 1.
        if (this.max <= 0) {
            this.max = 1;
        }

        // Without a size yet a layout pass is requested instead, since drawing depends on width
        // and height.
        final int w = getWidth();
        final int h = getHeight();

        if (w > 0 && h > 0)
            invalidate();
        else
            requestLayout();
    }

    public void setLineColor(int color) {
        if (linePaint != null)
            linePaint.setColor(color);
    }

    public void setPtLargeColor(int color) {
        largePointColor = color;
    }

    public void setPtSmallColor(int color) {
        smallPointColor = color;
    }

    public void setData(double[] data) {
        // The array is stored as given, not copied.
        this.data = data;
        final int w = getWidth();
        final int h = getHeight();
        if (w > 0 && h > 0)
            invalidate();
        else
            requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float dataPos = 0, height = getHeight(), width = getWidth();
        // At least two values are needed because the x spacing divides by data.length - 1.
        if (data != null && data.length >= 2 && height >= 0 && width >= 0) {
            width -= getPaddingLeft();
            width -= getPaddingRight();
            // points are placed from the full view height, scaled to the padded height
            float graphHeight = height - getPaddingTop() - getPaddingBottom();
            // Example: 300 px of padded width and 4 values give a spacing of 100 px.
            float dataStep = width / (data.length - 1);
            float offset = getPaddingBottom();
            // Example: height 200, top and bottom padding 10 and max 40 give scale 180 / 40 = 4.5;
            // a value of 20 lands at y = 200 - 90 - 10 = 100, 0 at y = 190 and 40 at y = 10.
            double scale = (double) graphHeight / max;
            float startX = getPaddingLeft();
            float startY = height - (float) (data[0] * scale) - offset;
            // Each segment joins the previous point to the next; the end of one becomes the start
            // of the following one.
            for (int i = 1; i < data.length; i++) {
                float stopX = startX + dataStep;
                float stopY = height - (float) (data[i] * scale) - offset;
                canvas.drawLine(startX, startY, stopX, stopY, linePaint);
                startX = stopX;
                startY = stopY;
            }
            dataPos = getPaddingLeft();
            // Dots are drawn from index 1 onward, so the first value gets no dot; dataPos is
            // advanced before each draw for that reason.
            for (int i = 1; i < data.length; i++) {
                dataPos += dataStep;
                float point = height - (float) (data[i] * scale) - offset;

                // Outer dot first, then the inner dot over it in the other colour.
                pointPaint.setColor(largePointColor);
                canvas.drawCircle(dataPos, point, largeRadius, pointPaint);
                pointPaint.setColor(smallPointColor);
                canvas.drawCircle(dataPos, point, smallRadius, pointPaint);
            }
        }
    }
}
