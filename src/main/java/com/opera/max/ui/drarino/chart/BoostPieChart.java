/*
 * Shows this month's traffic as a pie chart, or a centred message when there is nothing to show. A
 * UsageLoader fetches the data and calls onLoadComplete, after which PieChartModel supplies
 * labelled slice values for the mode set by setInterest. showPieData then rebuilds the chart's
 * data list together with its parallel list of per-slice styles. Colours come from ThemeManager's
 * indicator colours: the last one is the base colour and the others are cycled over the slices,
 * refreshed on attach and on each ThemeEvent. In edit mode no loader exists and random demo slices
 * are drawn instead.
 */
package com.opera.max.ui.drarino.chart;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import charting.engine.model.PieSeriesPoint;
import charting.engine.renderer.PieSliceItem;

import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.TimeSpanProvider;
import com.opera.max.core.web.LoadCompleteListener;
import com.opera.max.core.web.UsageLoader;
import com.opera.max.core.web.ViewAction;
import com.opera.max.ui.v5.theme.ThemeEvent;
import com.opera.max.ui.v5.theme.ThemeManager;
import com.opera.max.ui.v5.theme.ThmTextView;
import com.drarino.max.sdk.R;

import java.text.NumberFormat;
import java.util.List;
import java.util.Random;

public class BoostPieChart extends FrameLayout implements LoadCompleteListener {

    /**
     * Per-slice render settings; item j styles point j of pieSeries, so both lists are cleared and
     * filled together.
     */
    final charting.engine.renderer.PieSlice pieSeriesList = new charting.engine.renderer.PieSlice();
    final charting.engine.model.PieChartHost pieSeries = new charting.engine.model.PieChartHost(
            "");

    /**
     * Current mode, which also picks the empty message shown by showPieData.
     */
    private TrafficMode interest = TrafficMode.TRAFFIC_SAVED;
    private PieChartModel dataController;
    private int[] sliceColors = null;

    private PieLabelRenderer labelRenderer;
    charting.engine.PieChartView pieView;

    private ThmTextView emptyText;
    private UsageLoader trafficLoader;

    public BoostPieChart(Context context) {
        super(context);
        initViews(context);
    }

    public BoostPieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BoostPieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Needs dataController from initViews, which is not created in edit mode.
     */
    public void setInterest(TrafficMode interest) {
        this.interest = interest;
        dataController.mode = interest;
        showPieData(dataController.getSlices());
    }

    private void showPieData(List<Pair<String, Float>> slices) {
        // A null or empty slice list hides the chart and shows the message for the current mode
        // instead.
        boolean showEmptyText = slices == null || slices.size() <= 0;

        if (!showEmptyText) {
            emptyText.setVisibility(GONE);
            pieView.setVisibility(VISIBLE);

            pieSeries.clear();
            pieSeriesList.clear();

            for (Pair<String, Float> entry : slices) {
                pieSeries.add(entry.first, entry.second);
                PieSliceItem item = new PieSliceItem();
                item.setFormatter(NumberFormat.getPercentInstance());
                // Cycles over every indicator colour but the last, which is the base colour: with
                // 5 colours, slices 0 to 3 use colours 0 to 3 and slice 4 wraps back to colour 0.
                item.setColor(sliceColors[((pieSeries.size() - 1) % (sliceColors.length - 1))]);
                pieSeriesList.add(item);
            }
            pieView.invalidateData();
        } else {
            emptyText.setVisibility(VISIBLE);
            pieView.setVisibility(GONE);
            if (interest != TrafficMode.TRAFFIC_USED) {
                emptyText.setText(R.string.v5_save_ranking_empty_saving);
            } else {
                emptyText.setText(R.string.v5_save_ranking_empty_used);
            }
        }
    }

    /**
     * Fills the chart with random data for layout previews: nextInt(length - 1) + 3 slices, so 3
     * to 6 with five colours, each with a lowercase label of 1 to 10 letters and a value in [0,
     * 1).
     */
    private void showDemoData() {
        pieSeries.clear();
        pieSeriesList.clear();
        Random r = new Random();
        int sliceCount = r.nextInt(sliceColors.length - 1) + 2 + 1;
        int i = 0;
        while (i < sliceCount) {
            StringBuilder sb = new StringBuilder();
            int wordLength = r.nextInt(10) + 1;
            int c = 0;
            while (c < wordLength) {
                sb.append((char) (r.nextInt('z' - 'a' + 1) + 'a'));
                c++;
            }
            float val = r.nextFloat();
            pieSeries.add(sb.toString(), val);
            PieSliceItem item = new PieSliceItem();
            item.setFormatter(NumberFormat.getPercentInstance());
            item.setColor(sliceColors[((pieSeries.size() - 1) % (sliceColors.length - 1))]);
            pieSeriesList.add(item);
            i++;
        }
        pieView.invalidateData();
    }

    @Override
    public final void onLoadComplete() {
        showPieData(dataController.getSlices());
    }

    private void setWindowState(ViewAction as) {
        trafficLoader.handleVisibility(as);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode())
            return;

        refreshColors();
        EventBus.register(this);
        // The loader is told SHOW only when this view and its window are both visible, HIDE
        // otherwise; detaching sends REMOVE.
        setWindowState(isShown() && getWindowVisibility() == View.VISIBLE ? ViewAction.SHOW
                : ViewAction.HIDE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isInEditMode())
            return;
        EventBus.unregister(this);
        setWindowState(ViewAction.REMOVE);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ThemeEvent e) {
        refreshColors();
    }

    private void refreshColors() {
        sliceColors = ThemeManager.getInstance(getContext()).getIndicatorColors();
        // With fewer than five colours the previous base colour and slices are left as they are.
        if (sliceColors == null || sliceColors.length < 5)
            return;

        if (pieSeriesList != null)
            pieSeriesList.setBaseColor(sliceColors[sliceColors.length - 1]);

        // Rebuilds the slices so their colours use the new palette.
        onLoadComplete();
    }

    private void initViews(Context context) {
        Resources r = context.getResources();
        pieSeriesList.enableLabels();
        pieSeriesList.enableCenterText();
        pieSeriesList.enableOutline();
        pieSeriesList.setLabelTextSize(r.getDimension(R.dimen.v5_pie_lable_text_size));

        pieSeriesList.setBaseColor(0xFFFFFFFF);
        pieSeriesList.enableAntialias();
        pieSeriesList.enableLegend();
        pieSeriesList.enableSmooth();
        pieSeriesList.enableHighlight();
        pieSeriesList.setSpacing(1.0F);

        // chart render (pie chart render)
        labelRenderer = new PieLabelRenderer(pieSeries, pieSeriesList);
        labelRenderer.setPadding(
                r.getDimension(R.dimen.v5_ranking_pie_lable_padding_x),
                r.getDimension(R.dimen.v5_ranking_pie_lable_padding_y)
                );
        pieView = new charting.engine.PieChartView(getContext(), labelRenderer);
        addView(pieView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        pieView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a slice toggles it and clears every other selection: tapping the
                // selected slice 2 deselects it, and tapping slice 1 then selects 1 while 2 stays
                // clear.
                PieSeriesPoint p = pieView.getCurrentSeriesAndPoint();
                if (p != null) {
                    int i = p.seriesIndex;
                    for (int n = pieSeries.size(), j = 0; j < n; j++) {
                        PieSliceItem item = pieSeriesList.get(j);
                        boolean selected = j == i && !item.isSelected() ? true : false;
                        item.setSelected(selected);
                    }
                    pieView.invalidateData();
                }
            }
        });

        // Edit mode stops here, so trafficLoader, dataController and emptyText stay null.
        if (isInEditMode()) {
            sliceColors = ThemeManager.getInstance(getContext()).getIndicatorColors();
            if (sliceColors == null || sliceColors.length < 5)
                return;

            if (pieSeriesList != null)
                pieSeriesList.setBaseColor(sliceColors[sliceColors.length - 1]);

            showDemoData();
            return;
        }

        // The loader is built and reloaded before the model that reads from it; results arrive
        // through onLoadComplete.
        trafficLoader = new UsageLoader(context, TimeSpanProvider.THIS_MONTH, this);
        trafficLoader.reload();
        dataController = new PieChartModel(this, trafficLoader);
        dataController.skipSystemApps = true;
        dataController.minPercent = 0.06f;
        dataController.mode = TrafficMode.TRAFFIC_SAVED;
        dataController.count = 4;
        dataController.includeOther = true;

        // The chart stays hidden until showPieData has slices to draw.
        pieView.setVisibility(GONE);
        emptyText = new ThmTextView(context);
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setThmTextColorID(3);
        addView(emptyText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Must come last: it calls onLoadComplete, which needs dataController and emptyText to
        // exist.
        refreshColors();
    }

    public void setTitle(String title) {
        // The title goes to the slice settings, which were set up in initViews to show centre
        // text.
        pieSeriesList.setTitle(title);
    }

}
