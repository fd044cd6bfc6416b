/*
 * Combines an x axis, a y axis and a line graph from an inflated layout into one scrollable chart.
 * setData derives a rounded y range from the data's maximum and pushes it to the y axis and graph,
 * while the x axis gets one label per value. Theme stroke colours are applied on attach and again
 * on each ThemeEvent while registered with EventBus between attach and detach. scrollToIndex posts
 * a scroll that is dropped if superseded or if the view is detached.
 */
package com.opera.max.ui.v5.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.opera.max.core.util.EventBus;
import com.opera.max.ui.drarino.chart.ChartMath;
import com.opera.max.ui.v5.theme.ThemeEvent;
import com.opera.max.ui.v5.theme.ThemeManager;
import com.drarino.max.sdk.R;

public class LineChartView extends FrameLayout {
    HorizontalScrollView scrollView;
    Runnable pendingScroll = null;
    private double[] data;
    private LineChartAxis xAxis;
    private LineChartAxis yAxis;
    private LineChartGraph graph;
    private int[] colors = null;
    private CoorGenerator coorGeneratorX;
    private CoorGenerator coorGeneratorY;

    public LineChartView(Context context) {
        super(context);
        initViews();
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * removeAllViews clears the frame before inflating, so the children found by id come from this
     * layout. Defaults: the x axis shows 28 labels with the first one drawn, the y axis a single
     * label.
     */
    private void initViews() {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.v5_line_chart_frame, this);
        xAxis = (LineChartAxis) findViewById(R.id.coord_x);
        yAxis = (LineChartAxis) findViewById(R.id.coord_y);
        graph = (LineChartGraph) findViewById(R.id.line_graph);
        scrollView = (HorizontalScrollView) findViewById(R.id.frame_scroll);
        yAxis.setRange(1, 1);
        xAxis.setRange(28, 1);
        xAxis.setIgnoreFist(false);
    }

    public void setCoorGeneratorX(CoorGenerator coorGenerator) {
        coorGeneratorX = coorGenerator;
        xAxis.setCoorGenerator(coorGeneratorX);
    }

    public void setCoorGeneratorY(CoorGenerator coorGenerator) {
        coorGeneratorY = coorGenerator;
        yAxis.setCoorGenerator(coorGeneratorY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyTheme();
        if (!isInEditMode())
            EventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A pending scroll is removed so it cannot run after detach.
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
            pendingScroll = null;
        }
        if (!isInEditMode()) {
            EventBus.unregister(this);
        }
        super.onDetachedFromWindow();
    }


    /**
     * Needs at least four theme colours: 0 for label text on both axes, 1 for the line, 2 for the
     * outer dots, 3 for x-axis highlights and inner dots.
     */
    private void applyTheme() {
        colors = ThemeManager.getInstance(getContext()).getStrokeColors();
        if (colors != null && colors.length >= 4
                && yAxis != null && xAxis != null && graph != null) {
            xAxis.setLableTextColor(colors[0]);
            xAxis.setLableHighLightColor(colors[3]);
            yAxis.setLableTextColor(colors[0]);
            graph.setLineColor(colors[1]);
            graph.setPtLargeColor(colors[2]);
            graph.setPtSmallColor(colors[3]);
        }
    }

    public void onEventMainThread(ThemeEvent event) {
        applyTheme();
    }

    public void setData(final double[] datas) {
        this.data = datas;
        if (datas != null && datas.length > 0) {
            double max = datas[0];
            for (int i = 1; i < datas.length; i++) {
                if (datas[i] > max)
                    max = datas[i];
            }

            // The y range as {max, step}.
            double[] range = null;
            if (ChartMath.isNearZero(max)) {
                range = new double[]{max, 0};
            } else if (max <= 5) {
                double newmax = max;
                range = new double[]{newmax, newmax};
            } else {
                // Above 5: split into 5 steps, round the step with niceNumber, then drop whole
                // steps while the top is at least one step past max. Example: if max 37 rounds to
                // a step of 10, newmax starts at 50 and is trimmed to 40.
                final int sectors = 5;
                double step = max / sectors;
                step = ChartMath.niceNumber(step);
                double newmax = step * sectors;
                while (newmax >= max + step) {
                    newmax -= step;
                }
                range = new double[]{newmax, step};
            }

            // startFromZero is set before setRange because only setRange recomputes labels. The
            // graph scales against the y range's top so line and labels agree.
            xAxis.setStartFromZero(false);
            xAxis.setRange(this.data.length, 1);
            yAxis.setStartFromZero(true);
            yAxis.setRange(range[0], range[1]);
            graph.setMax(range[0]);
            graph.setData(this.data);
        } else {
            // Null or empty data collapses both axes to a range of 0; setMax(0) falls back to 1
            // and the graph draws nothing for fewer than two values.
            xAxis.setRange(0, 0);
            yAxis.setRange(0, 0);
            graph.setMax(0);
            graph.setData(data);
        }
    }

    /**
     * Scrolls so that index sits stepLength * index pixels from the left, for example index 5 with
     * a 10 px step gives 50 px. The scroll is posted to run later on the UI thread, and any
     * earlier pending scroll is cancelled first so only the latest runs.
     */
    public final void scrollToIndex(final int index) {
        if (index >= 0 && data != null && index < data.length) {
            final int scrollX = (int) (xAxis.getStepLength() * index);
            if (pendingScroll != null)
                removeCallbacks(pendingScroll);
            pendingScroll = new Runnable() {
                @Override
                public final void run() {
                    scrollView.smoothScrollTo(scrollX, 0);
                    pendingScroll = null;
                }
            };
            this.post(pendingScroll);
        }
    }
}
