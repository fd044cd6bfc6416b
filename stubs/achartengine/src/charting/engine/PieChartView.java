/*
 * Stand-in for the chart view of the AChartEngine chart library (used by the app under the
 * renamed package charting.engine), which can't be had here: a View that draws its chart and
 * tells which slice the last touch hit.
 */
package charting.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import charting.engine.model.PieSeriesPoint;
import chartlib.core.chart.AbstractPieLabel;

public class PieChartView extends View {
    private final AbstractPieLabel chart;
    private float touchX = -1f;
    private float touchY = -1f;

    public PieChartView(Context context, AbstractPieLabel chart) {
        super(context);
        this.chart = chart;
    }

    /** Redraws after the series or the renderer changed. */
    public void invalidateData() {
        invalidate();
    }

    /** The slice under the last touch, or null when it hit none. */
    public PieSeriesPoint getCurrentSeriesAndPoint() {
        int index = chart.sliceAt(touchX, touchY);
        return index < 0 ? null : new PieSeriesPoint(index);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        chart.draw(canvas, getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }
}
