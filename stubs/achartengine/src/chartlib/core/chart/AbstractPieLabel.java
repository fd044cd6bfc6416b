/*
 * Stand-in for the pie chart of the AChartEngine chart library (used by the app under the renamed
 * package chartlib.core), which can't be had here. It draws the series as slices on a Canvas and
 * leaves each slice's label to drawLabel, which the app overrides.
 */
package chartlib.core.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import charting.engine.model.PieChartHost;
import charting.engine.renderer.PieSlice;
import charting.engine.renderer.PieSliceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out the pie in the padded area given to draw, leaving a legend strip below it when the
 * legend is on, and draws only as many slices as both the series and the renderer hold. Each draw
 * stores the centre, radius and cumulative end angles that sliceAt reads afterwards, so sliceAt
 * answers for the last drawing only, and until draw has run it finds no slice.
 */
public abstract class AbstractPieLabel {
    /** Slices start at the top and run clockwise. */
    private static final float START_ANGLE = 270f;

    private final PieChartHost series;
    private final PieSlice renderer;
    private final RectF oval = new RectF();
    private float centerX;
    private float centerY;
    private float radius;
    /** End angle of each slice, relative to START_ANGLE, from the last draw. */
    private float[] sliceEnds = new float[0];

    public AbstractPieLabel(PieChartHost series, PieSlice renderer) {
        this.series = series;
        this.renderer = renderer;
    }

    /** Draws one slice's label; sumAngle is where the slice starts and totalAngle its sweep. */
    protected abstract void drawLabel(Canvas canvas, String segmentLabel, PieSlice slice,
            List<RectF> occupiedRects, int cx, int cy, float radius, float labelRadius,
            float sumAngle, float totalAngle, int chartLeftPadding, int chartRightPadding,
            int labelColor, Paint labelPaint);

    /** The text, cut and ended with an ellipsis when it is wider than width. */
    protected String fitText(String text, float width, Paint paint) {
        if (paint.measureText(text) <= width)
            return text;
        for (int end = text.length() - 1; end > 0; end--) {
            String cut = text.substring(0, end) + "\u2026";
            if (paint.measureText(cut) <= width)
                return cut;
        }
        return "";
    }

    public void draw(Canvas canvas, int left, int top, int width, int height) {
        Paint paint = new Paint();
        paint.setAntiAlias(renderer.isAntialias());
        paint.setDither(renderer.isSmooth());
        paint.setTextSize(renderer.getLabelSize());
        int baseColor = renderer.getBaseColor();
        canvas.drawColor(baseColor);

        int count = Math.min(series.size(), renderer.size());
        int legendHeight = renderer.isLegendEnabled() ? Math.round(renderer.getLabelSize() * 2) : 0;
        int bottom = top + height - legendHeight;
        float half = Math.min(width, bottom - top) / 2f;
        int cx = left + width / 2;
        int cy = (top + bottom) / 2;
        float r = renderer.isVisible() ? half * 0.7f : half * 0.9f;
        float labelRadius = half * 0.84f;
        centerX = cx;
        centerY = cy;
        radius = r;
        sliceEnds = new float[count];

        double total = 0;
        for (int i = 0; i < count; i++)
            total += series.getValue(i);

        List<RectF> occupied = new ArrayList<RectF>();
        float angle = START_ANGLE;
        for (int i = 0; i < count; i++) {
            PieSliceItem item = renderer.get(i);
            double value = series.getValue(i);
            float sweep = total > 0 ? (float) (value / total * 360.0) : 0f;
            float shift = renderer.isHighlightEnabled() && item.isSelected() ? r * 0.1f : 0f;
            double mid = Math.toRadians(angle + sweep / 2f);
            float dx = (float) (Math.cos(mid) * shift);
            float dy = (float) (Math.sin(mid) * shift);
            oval.set(cx - r + dx, cy - r + dy, cx + r + dx, cy + r + dy);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(item.getColor());
            canvas.drawArc(oval, angle, sweep, true, paint);
            if (renderer.isOutlineEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(renderer.getSpacing());
                paint.setColor(baseColor);
                canvas.drawArc(oval, angle, sweep, true, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(0f);
            }
            if (renderer.isVisible()) {
                String label = series.getName(i);
                if (item.getFormatter() != null && total > 0)
                    label = label + " " + item.getFormatter().format(value / total);
                drawLabel(canvas, label, renderer, occupied, cx, cy, r, labelRadius, angle, sweep,
                        left, left + width, item.getColor(), paint);
            }
            angle += sweep;
            sliceEnds[i] = angle - START_ANGLE;
        }

        paint.setTextAlign(Paint.Align.LEFT);
        String title = renderer.getTitle();
        if (renderer.isCenterTextEnabled() && title != null) {
            paint.setColor(baseColor);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(title, cx, cy - (paint.ascent() + paint.descent()) / 2f, paint);
            paint.setTextAlign(Paint.Align.LEFT);
        }
        if (legendHeight > 0) {
            float size = renderer.getLabelSize();
            float x = left;
            float y = bottom + legendHeight / 2f;
            for (int i = 0; i < count && x < left + width; i++) {
                paint.setColor(renderer.get(i).getColor());
                canvas.drawRect(x, y - size / 2f, x + size, y + size / 2f, paint);
                x += size * 1.5f;
                String name = series.getName(i);
                canvas.drawText(name, x, y - (paint.ascent() + paint.descent()) / 2f, paint);
                x += paint.measureText(name) + size;
            }
        }
    }

    /** Index of the slice under (x, y) in the last drawing, or -1. */
    public int sliceAt(float x, float y) {
        float dx = x - centerX;
        float dy = y - centerY;
        if (dx * dx + dy * dy > radius * radius)
            return -1;
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) - START_ANGLE;
        angle = ((angle % 360f) + 360f) % 360f;
        for (int i = 0; i < sliceEnds.length; i++) {
            if (angle < sliceEnds[i])
                return i;
        }
        return -1;
    }
}
