/*
 * Lists this month's top three apps by used traffic as side-by-side items, each with a bar, a size
 * label, a name and an icon. A UsageLoader created in initViews calls onLoadComplete, which
 * replaces all children with one inflated item per entry, or with the empty view when there are
 * none. Attach, visibility and detach are passed to the loader as SHOW, HIDE and REMOVE. Clicking
 * an item opens that app's details for the current month.
 */
package com.opera.max.ui.drarino.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.util.SortOption;
import com.opera.max.core.util.SortOrder;
import com.opera.max.core.util.StatisticsPage;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.util.TimeSpanProvider;
import com.opera.max.core.web.ApplicationManager;
import com.opera.max.core.web.LoadCompleteListener;
import com.opera.max.core.web.TrafficBucket;
import com.opera.max.core.web.UsageLoader;
import com.opera.max.core.web.ViewAction;
import com.opera.max.ui.icons.IconCache;
import com.opera.max.ui.icons.IconCacheHolder;
import com.opera.max.ui.v5.AppDetailsActivity;
import com.drarino.max.sdk.R;

import java.util.List;

public class TopSavingBarChart extends LinearLayout implements View.OnClickListener, LoadCompleteListener {

    private LayoutInflater inflater;
    private List<TrafficBucket> buckets;

    /**
     * Icons come from the cache held here, which setIconsCache can swap.
     */
    private final IconCacheHolder iconCacheHolder = new IconCacheHolder(32);
    private UsageLoader loader;

    public TopSavingBarChart(Context context) {
        super(context);
        initViews(context);
    }

    public TopSavingBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TopSavingBarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * In edit mode no loader exists, so nothing is reported.
     */
    private void updateVisibilityState() {
        if (!isInEditMode()) {
            ViewAction a = isShown() && getWindowVisibility() == View.VISIBLE ? ViewAction.SHOW
                    : ViewAction.HIDE;
            loader.handleVisibility(a);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateVisibilityState();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateVisibilityState();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        loader.handleVisibility(ViewAction.REMOVE);
    }

    @Override
    public final void onLoadComplete() {
        // Bar heights are relative to the first entry, so the first bar is full height unless it has no usage.
        buckets = loader.getEntries(3, new SortOption(SortOrder.BY_USED, false));
        List<TrafficBucket> data = buckets;
        // Clears the placeholder or the previous items before rebuilding.
        removeAllViews();
        if (data != null && data.size() > 0) {
            for (TrafficBucket entry : data) {
                View itemParent = inflater.inflate(R.layout.v5_bar_chart_item_top_saving, null, false);
                // The bucket travels in the tag so onClick can read it back.
                itemParent.setTag(entry);
                itemParent.setOnClickListener(this);
                BarView bar = (BarView) itemParent.findViewById(R.id.chart_bar);
                // Example: used 200, 100 and 50 MB give heights 1, 0.5 and 0.25; a first entry
                // with zero usage gives every bar 0, so none is drawn.
                bar.setRelativeBarHeight(buckets.get(0).getUsed() > 0 ? (float) entry.getUsed() / buckets.get(0).getUsed() : 0f);
                bar.setText(DataSizeFormatter.format(entry.getUsed()));

                TextView appNameText = (TextView) itemParent.findViewById(R.id.app_name);
                String name = ApplicationManager.getInstance().getAppLabel(entry.getBucketId());
                appNameText.setText(name);

                ImageView icon = (ImageView) itemParent.findViewById(R.id.app_icon);
                icon.setImageDrawable(iconCacheHolder.getCache().getIcon(entry.getBucketId()));
                // Weight 1 on each item splits the layout's space evenly among them.
                LinearLayout.LayoutParams params = new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
                addView(itemParent, params);
            }
        } else {
            showEmptyView();
        }
    }

    public void setIconsCache(IconCache iconCache) {
        iconCacheHolder.setCache(iconCache);
    }

    private void initViews(Context context) {
        inflater = LayoutInflater.from(context);
        // The placeholder stays until the first load replaces it.
        showEmptyView();

        if (!isInEditMode()) {
            loader = new UsageLoader(context, TimeSpanProvider.THIS_MONTH, this);
            loader.reload(true);
        }
    }

    private void showEmptyView() {
        View v = inflater.inflate(R.layout.v5_app_rank_empty, null, false);
        addView(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View v) {
        // The tag is a TrafficBucket set in onLoadComplete, because only item views get this
        // listener.
        TrafficBucket usage = (TrafficBucket) v.getTag();
        AppDetailsActivity.launch(getContext(), usage.getBucketId(), TimeSpan.thisMonthStart(),
                StatisticsPage.TRAFFC_STAT);
    }

}
