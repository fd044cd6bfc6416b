/*
 * Plots one month of daily traffic as a line, either bytes saved or bytes used depending on the
 * chartType attribute. The view itself is the TimeSpanProvider for a DailyUsageLoader, which reads
 * timeSpan when loading. Each list update builds one value per day of that month, scrolls the
 * chart near today on the first load and reports a changed monthly total to the ValueListener.
 * refresh switches the traffic mode or month and reloads, while the attach, visibility and detach
 * callbacks tell the loader to show, hide or be removed. The line chart is looked up by id after
 * inflation, so the layout must contain it.
 */
package com.opera.max.ui.drarino.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.util.TimeSpanProvider;
import com.opera.max.core.web.DailyUsageLoader;
import com.opera.max.core.web.ListUpdateListener;
import com.opera.max.core.web.TimedRecord;
import com.opera.max.core.web.ViewAction;
import com.opera.max.ui.v5.chart.CoorGenerator;
import com.opera.max.ui.v5.chart.LineChartView;
import com.opera.max.ui.v5.theme.ThmBgLinearlayout;
import com.drarino.max.sdk.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;

public class MonthlySavingsLineChart extends ThmBgLinearlayout implements TimeSpanProvider {

    ChartKind chartType;

    DailyUsageLoader loader;
    LineChartView lineChart;
    TimeSpan timeSpan;
    ValueListener listener;
    /**
     * Day to scroll to on the first load: today's date from construction, or -1 after refresh so
     * that the current day is read at update time.
     */
    int dayOfMonth;
    /**
     * Last total reported to the listener; since it starts at 0, a month with zero traffic is
     * never reported.
     */
    long lastTotal = 0;
    /**
     * Stays set until an update actually scrolls the chart, and refresh sets it again.
     */
    boolean firstLoad = true;

    private boolean showTimeSpan = true;

    public final void refresh(int trafficMode, TimeSpan ts) {
        ensureDataLoader();
        // dayOfMonth is -1 only after an earlier refresh, so the first refresh always reloads,
        // even for the same mode and month.
        boolean needUpdate = loader.mode != trafficMode
                || !ts.sameAs(this.timeSpan)
                || dayOfMonth != -1;
        if (needUpdate) {
            firstLoad = true;
            dayOfMonth = -1;
            setTimeSpan(ts);
            loader.setMode(trafficMode);
            loader.reload();
        }
    }

    public MonthlySavingsLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public MonthlySavingsLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public MonthlySavingsLineChart(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public void setListener(ValueListener listener) {
        this.listener = listener;
    }

    /**
     * Styleable index 0 toggles the time span and index 1 holds a ChartKind ordinal, SAVE by
     * default.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, com.drarino.max.R.styleable.MonthlySavingsLineChart);
        showTimeSpan = ta.getBoolean(0, showTimeSpan);
        chartType = ChartKind.values()[ta.getInt(1,
                ChartKind.SAVE.ordinal())];
        ta.recycle();

        // Without a time span no load starts in onFinishInflate, and the list callback sizes its
        // array from the current month.
        if (showTimeSpan)
            timeSpan = TimeSpan.thisMonth();
        else
            timeSpan = null;
        dayOfMonth = GregorianCalendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        lineChart = (LineChartView) findViewById(R.id.v5_line_chart);
        // x is a zero-based day index: x = 4 is labelled "5", unless the span is this month and
        // the 5th is today, in which case the today string is shown and the point is highlighted.
        lineChart.setCoorGeneratorX(new CoorGenerator() {
            @Override
            public String getLabel(double x) {
                if (timeSpan != null && TimeSpan.isInThisMonth(timeSpan.getStart())) {
                    if (GregorianCalendar.getInstance().get(Calendar.DAY_OF_MONTH) == (int) (x + 1)) {
                        return getResources().getString(R.string.v5_monthly_saving_chart_axis_today);
                    }
                }
                return String.format("%d", ((int)x)+1);
            }

            @Override
            public boolean isHighlighted(int x) {
                return timeSpan != null && TimeSpan.isInThisMonth(timeSpan.getStart()) &&
                        GregorianCalendar.getInstance().get(Calendar.DAY_OF_MONTH) == (x + 1);
            }
        });
        lineChart.setCoorGeneratorY(new CoorGenerator() {
            @Override
            public String getLabel(double y) {
                return DataSizeFormatter.formatDecimal((long) y);
            }

            @Override
            public boolean isHighlighted(int y) {
                return false;
            }
        });

        // The first load starts here, only when a time span exists and the view is not a layout
        // preview.
        if (timeSpan != null && !isInEditMode()) {
            ensureDataLoader();
            loader.reload();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode()) {
            // Preview data: 20 random points so the layout editor has a line to draw.
            Random r = new Random();
            int mv = r.nextInt(Integer.MAX_VALUE) + 500;
            double[] data = new double[20];
            for (int i = 0; i < data.length; i++)
                data[i] = Math.ceil(r.nextDouble() * mv);

            lineChart.setData(data);
        } else {
            if (loader != null)
                loader.handleVisibility(ViewAction.SHOW);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (loader != null) {
            if (visibility == View.VISIBLE)
                loader.handleVisibility(ViewAction.SHOW);
            else
                loader.handleVisibility(ViewAction.HIDE);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (loader != null)
            loader.handleVisibility(ViewAction.REMOVE);
        super.onDetachedFromWindow();
    }

    private void setTimeSpan(TimeSpan ts) {
        // Widens any span to its whole calendar month: a span starting mid-month becomes the first
        // of that month up to the first of the next.
        long start = TimeSpan.startOfMonth(ts.getStart());
        long end = TimeSpan.addMonths(start, 1);
        timeSpan = new TimeSpan(start, end - start);
    }

    private void ensureDataLoader() {
        if (loader == null) {
            loader = new DailyUsageLoader(getContext(), this, new ListUpdateListener() {
                @Override
                public void onListUpdated() {
                    Calendar c = GregorianCalendar.getInstance();
                    c.setTimeInMillis(timeSpan != null ? timeSpan.getStart() : System.currentTimeMillis());
                    // Length is the number of days in the loaded span's month. Records whose day
                    // falls outside are dropped from the chart but still added to the total.
                    double[] data = new double[c.getActualMaximum(Calendar.DAY_OF_MONTH)];
                    Arrays.fill(data, 0);

                    long total = 0;
                    // Each record is placed on its day of the month and counts its free bytes when
                    // chartType is SAVE, its used bytes otherwise.
                    for (TimedRecord record : loader.items) {
                        c.setTimeInMillis(record.getSource().getStart() + 1);
                        int dayIdx = c.get(Calendar.DAY_OF_MONTH) - 1;
                        if (dayIdx >= 0 && dayIdx < data.length) {
                            data[dayIdx] = chartType == ChartKind.SAVE ? (double) record.getFree() : record.getUsed();
                        }
                        total += chartType == ChartKind.SAVE ? record.getFree() : record.getUsed();
                    }

                    lineChart.setData(data);

                    // scroll to today
                    int day = dayOfMonth >= 0 ? dayOfMonth : GregorianCalendar.getInstance().get(Calendar.DAY_OF_MONTH);
                    if (day > 5 && firstLoad) {
                        day = day - 5;
                        lineChart.scrollToIndex(day);
                        firstLoad = false;
                    }

                    // The listener hears only changes, so repeated updates with the same total
                    // stay silent.
                    if (total != lastTotal) {
                        lastTotal = total;
                        if (listener != null)
                            listener.onValue(lastTotal);
                    }
                }
            });
        }
    }

    @Override
    public TimeSpan getTimeSpan() {
        return this.timeSpan;
    }

}
