/*
 * Shows the day of the current month whose record ranks highest by free bytes, along with that
 * byte count. After inflation it creates a loader for this month and asks it to reload. The loader
 * calls back onListUpdated, which picks the top record with the comparator and refreshes the day
 * and saving texts only when a higher record appears. Attach and detach forward SHOW and REMOVE to
 * the loader, so they rely on onFinishInflate having created it first.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.opera.max.core.util.CollectionUtils;
import com.opera.max.core.util.TimeSpanProvider;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.web.DailyUsageLoader;
import com.opera.max.core.web.ListUpdateListener;
import com.opera.max.core.web.TimedRecord;
import com.opera.max.core.web.ViewAction;
import com.drarino.max.sdk.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * This view shows the top traffic day and its saved bytes.
 */
public class TopTrafficDay extends LinearLayout implements View.OnClickListener, ListUpdateListener {

    private final boolean enabled;
    private DailyUsageLoader loader;
    /**
     * Record currently shown. It is kept across updates, so the texts change only when a later
     * list brings a strictly higher record.
     */
    private TimedRecord topDay;
    /**
     * Ranks records with compareFree, so topN and the replacement check both use the same
     * free-bytes order.
     */
    private final Comparator<TimedRecord> comparator = new Comparator<TimedRecord>() {
        @Override
        public int compare(TimedRecord lhs, TimedRecord rhs) {
            return lhs.compareFree(rhs);
        }
    };
    /**
     * Formats only the two-digit day of the month, e.g. the 5th becomes "05", using the default
     * locale read when the class loads.
     */
    private static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("dd",
            Locale.getDefault());

    private TextView dayView;
    private TextView savingView;

    public TopTrafficDay(Context context) {
        super(context);
        this.enabled = true;
    }

    public TopTrafficDay(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.enabled = true;
    }

    public TopTrafficDay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.enabled = true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        dayView = (TextView) findViewById(R.id.data_day);
        savingView = (TextView) findViewById(R.id.saving_traffic);

        if (!isInEditMode()) {
            // Covers the current month and reports back through onListUpdated. It is skipped in
            // edit mode, so layout previews do no loading, and the click listener is not set there
            // either.
            loader = new DailyUsageLoader(getContext(), TimeSpanProvider.THIS_MONTH, this);
            loader.reload();

            dayView.setOnClickListener(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            dispatchEvent(ViewAction.SHOW);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isInEditMode()) {
            dispatchEvent(ViewAction.REMOVE);
        }
    }

    private void dispatchEvent(ViewAction action) {
        loader.handleVisibility(action);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public final void onListUpdated() {
        // Takes the single best record. A null or empty result leaves the shown texts unchanged.
        List<TimedRecord> list = CollectionUtils.topN(1, loader.items, comparator);
        if (list != null && list.size() == 1) {
            // Only a strictly greater record replaces the current one; an equal one keeps the
            // texts as they are.
            if (topDay == null || comparator.compare(list.get(0), topDay) > 0) {
                topDay = list.get(0);
                TimedRecord monthSplit = topDay;

                dayView.setText(DAY_FORMAT.format(getTargetDatausageTime()));

                String byteString = DataSizeFormatter.format(monthSplit.getFree());
                SpannableString spannable = new SpannableString(getResources().getString(R.string.saving_top_day_text, byteString));
                // Splits the size on spaces, e.g. "12.5 MB" gives ["12.5", "MB"], and takes the
                // last piece as the unit.
                String[] array = byteString.split(" ");
                // The span starts at the length minus the unit length minus one, so it covers the
                // space and the unit, assuming the formatted string ends with the size. For a
                // 20-character text ending in "12.5 MB", it spans indices 17 to 20.
                if (array.length >= 2) {
                    // shrink the unit part of the size text to half
                    spannable.setSpan(new AbsoluteSizeSpan((int) (savingView.getTextSize() / 2F), false), spannable.length() - array[array.length - 1].length() - 1, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                savingView.setText(spannable);

            }
        }
    }

    /**
     * Uses the start of the top record's day as the time when it has bytes; otherwise this is the
     * current time.
     */
    public long getTargetDatausageTime() {
        // getInstance gives a calendar set to now. With no top record, or one with zero free
        // bytes, the day shown is today.
        Calendar calendar = GregorianCalendar.getInstance();
        if (topDay != null && topDay.getFree() > 0) {
            long time = topDay.getSource().getStart();
            calendar.setTimeInMillis(time);
        }

        return calendar.getTimeInMillis();
    }
}
