/*
 * Base list adapter for a picker of month rows, each a MonthUsageItem whose collector covers a
 * time range and reports usage. The constructor subscribes to time and setting changes. Those
 * listeners, and the item listener, reload items and call refreshItem, which rebinds only a row
 * that is on screen. Selection is a single instant, selectedTime, and a row is drawn bold when its
 * range contains it. Callers need setListView for in-place refreshes and release to unsubscribe
 * and reset collectors.
 */
package com.opera.max.ui.v2;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.opera.max.core.AppSettings;
import com.opera.max.core.SettingListener;
import com.opera.max.core.util.StringUtils;
import com.opera.max.core.web.IntCallback;
import com.opera.max.core.web.TimeManager;
import com.drarino.max.sdk.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class DatePickerAdapter extends BaseAdapter {
    /**
     * Subclasses add items only after this returns, so the registered listeners may first see an
     * empty or partial list.
     */
    protected DatePickerAdapter(Context context) {
        items = new ArrayList();
        itemListener = new PickerListener(this);
        timeListener = new TimeChangeListener(this);
        trafficListener = new TrafficModeListener(this);
        emptyText = context.getResources().getString(R.string.v5_no_data);
        inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        TimeManager.getInstance().addListener(timeListener);
        AppSettings.getInstance(context).addListener(trafficListener);
    }

    public final View getEmptyView() {
        return emptyView;
    }

    /**
     * Unregisters both listeners, then resets every item's collector; the for loop's update clause
     * runs reset after each item is fetched.
     */
    public final void release() {
        AppSettings.getInstance().removeListener(trafficListener);
        TimeManager.getInstance().removeListener(timeListener);
        MonthUsageItem monthusageitem;
        for (Iterator iterator = items.iterator(); iterator.hasNext(); monthusageitem.collector.reset()) {
            monthusageitem = (MonthUsageItem) iterator.next();
        }

    }

    public final void setListView(ListView listview) {
        listView = listview;
    }

    /**
     * Starts or stops every item's collector, touching only items whose fetching flag differs, so
     * repeating the same flag does nothing; labels are refreshed only when starting.
     */
    public final void setExpanded(boolean flag) {
        MonthUsageItem monthUsageItem;
        for (Iterator<MonthUsageItem> iterator = items.iterator(); iterator.hasNext(); ) {
            monthUsageItem = iterator.next();
            if (monthUsageItem.fetching != flag) {
                monthUsageItem.fetching = flag;
                monthUsageItem.collector.setRunning(flag);
                if (flag) {
                    monthUsageItem.updateLabels();
                }
            }
        }
    }

    public final void setSelectedTime(long l) {
        selectedTime = l;
    }

    public abstract void refresh();

    /**
     * Returns the index of the first item whose range contains selectedTime, or -1 when none does.
     */
    public final int findSelectedPosition() {
        for (int i = 0; i < items.size(); i++) {
            MonthUsageItem monthusageitem = items.get(i);
            if (monthusageitem.collector.source.contains(selectedTime)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Rebinds one item's row in place without notifying the adapter; does nothing when no ListView
     * is set, the item is not in items, or its row is off screen.
     */
    protected final void refreshItem(MonthUsageItem monthusageitem, boolean flag) {
        if (listView != null) {
            int i;
            int j;
            int k;
            i = items.indexOf(monthusageitem);
            // With assertions enabled a missing item throws; otherwise the next check returns
            // quietly.
            if (!$assertionsDisabled && i < 0) {
                throw new AssertionError();
            }
            if (i < 0) {
                return;
            }
            // Converts the adapter index to a child index. Example: first visible position 4 with
            // 1 header gives j = 3, so item 5 maps to child 2, and item 2 gives k = -1 and is
            // skipped.
            j = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
            k = i - j;
            if (k < 0 || k >= listView.getChildCount()) {
                return;
            }

            View view;
            view = listView.getChildAt(k);
            if (!$assertionsDisabled && view == null) {
                throw new AssertionError();
            }
            if (view != null) {
                bindView(view, monthusageitem, flag);
            }
        }
    }

    /**
     * Expects the view's tag to be the MonthPickerItemHolder set in getView. Empty items show the
     * no-data text with both views disabled. Other items show the used and remaining labels, with
     * nulls turned into empty strings. flag controls whether the label text is rewritten.
     */
    private void bindView(View view, MonthUsageItem monthusageitem, boolean flag) {
        MonthPickerItemHolder monthpickeritemholder;
        monthpickeritemholder = (MonthPickerItemHolder) view.getTag();
        if (monthusageitem.empty) {
            monthpickeritemholder.stats.setText(emptyText);
            monthpickeritemholder.stats.setEnabled(false);
            monthpickeritemholder.label.setEnabled(false);
        } else {
            TextView textview = monthpickeritemholder.stats;
            android.content.Context context = view.getContext();
            String first = StringUtils.nullToEmpty(monthusageitem.usedLabel);
            String second = StringUtils.nullToEmpty(monthusageitem.remainLabel);
            Object args[] = new Object[2];
            args[0] = first;
            args[1] = second;
            String statsText = context.getString(R.string.v5_date_picker_stats, args);
            textview.setText(statsText);
            monthpickeritemholder.stats.setEnabled(true);
            monthpickeritemholder.label.setEnabled(true);
        }
        // holder.selected caches the current style, so setTypeface runs only when a row's
        // selection actually changes.
        if (monthusageitem.collector.source.contains(selectedTime)) {
            if (!monthpickeritemholder.selected) {
                monthpickeritemholder.selected = true;
                monthpickeritemholder.label.setTypeface(null, Typeface.BOLD);
                monthpickeritemholder.stats.setTypeface(null, Typeface.BOLD);
            }
        } else if (monthpickeritemholder.selected) {
            monthpickeritemholder.selected = false;
            monthpickeritemholder.label.setTypeface(null, Typeface.NORMAL);
            monthpickeritemholder.stats.setTypeface(null, Typeface.NORMAL);
        }
        if (flag) {
            monthpickeritemholder.label.setText(StringUtils.nullToEmpty(monthusageitem.label));
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Empty rows stay selectable when their range includes the current moment.
     */
    @Override
    public boolean isEnabled(int i) {
        MonthUsageItem monthusageitem = items.get(i);
        return !monthusageitem.empty || monthusageitem.collector.source.containsNow();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // Inflates and attaches a holder only for new views; recycled views keep their holder in
        // the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.v2_date_month_picker_list_item, viewgroup, false);
            view.setTag(new MonthPickerItemHolder(this, view));
        }
        bindView(view, items.get(i), true);
        return view;
    }

    private static final boolean $assertionsDisabled;
    /**
     * Instant used for selection; a row is selected when its collector range contains it.
     */
    protected long selectedTime;
    protected final List<MonthUsageItem> items;
    protected final MonthUsageHost itemListener;
    private final IntCallback timeListener;
    private final SettingListener trafficListener;
    protected final LayoutInflater inflater;
    private String emptyText;
    /**
     * Set by subclasses and returned by getEmptyView.
     */
    protected View emptyView;
    /**
     * Null until setListView is called; refreshItem does nothing without it.
     */
    private ListView listView;

    static {
        boolean flag;
        // The flag is true when assertions are off for AssertionHost's class, which disables the
        // two assertion checks in refreshItem.
        if (!com.opera.max.ui.v2.AssertionHost.class.desiredAssertionStatus())
            flag = true;
        else
            flag = false;
        $assertionsDisabled = flag;
    }
}
