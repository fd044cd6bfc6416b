/*
 * Activity that shows one day's timeline in a DailyFragment and sets its own title from the
 * selection the fragment reports. start packs the day start, a one-day length and two title flags
 * into intent extras. createFragment unpacks them, turns the start into a day span and registers
 * this activity as the fragment's listener. onSelected builds the title from the date and the used
 * and saved byte counts.
 */
package com.opera.max.ui.v5;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.util.TimeSpan;
import com.drarino.max.sdk.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DailyTimelineActivity extends SingleFragmentActivity implements TimeRangeListener {
    private TimeSpan span;
    private int days;
    private boolean showDate;
    private boolean showUsed;

    /**
     * Start daily timeline activity by providing the starting of day
     *
     * @param context Android Context
     * @param dayStart the starting of day
     */
    public static void start(Context context, long dayStart) {
        Intent intent = new Intent(context, DailyTimelineActivity.class);
        // A start of 0 or less adds no extra, so createFragment leaves span null.
        if (dayStart > 0) {
            intent.putExtra(TimelineHeaderField.SPAN_START.name(), dayStart);
        }
        intent.putExtra(TimelineHeaderField.DAYS.name(), 1);
        intent.putExtra(TimelineHeaderField.TITLE_SHOW_DATE.name(), true);
        intent.putExtra(TimelineHeaderField.TITLE_SHOW_USED.name(), false);
        context.startActivity(intent);
    }

    @Override
    protected final Fragment createFragment() {
        Intent intent = getIntent();
        if (intent != null) {
            long spanStart = intent.getLongExtra(TimelineHeaderField.SPAN_START.name(), 0);
            if (spanStart > 0) {
                span = TimeSpan.dayOf(spanStart);
            }

            // These defaults differ from what start sends: an intent without extras gives 0 days,
            // no date and the usage header.
            days = intent.getIntExtra(TimelineHeaderField.DAYS.name(), 0);
            showDate = intent.getBooleanExtra(TimelineHeaderField.TITLE_SHOW_DATE.name(), false);
            showUsed = intent.getBooleanExtra(TimelineHeaderField.TITLE_SHOW_USED.name(), true);
        }

        DailyFragment fragment = DailyFragment.newInstance(span, days);
        fragment.setListener(this);
        return fragment;
    }

    @Override
    public final void onSelected(TimeSpan span, long saved, long used) {
        // The title changes only for today or when showDate is set; otherwise the previous title
        // stays.
        if (TimeSpan.isToday(span.getStart()) || showDate) {
            String dateString;
            if (TimeSpan.isToday(span.getStart())) {
                dateString = getString(R.string.v2_label_today);
            } else {
                // The pattern is the month and the day number, each followed by a localized unit
                // string, with no leading zeros.
                SimpleDateFormat sdf = new SimpleDateFormat("M" + getString(R.string.drarino_unit_month) + "d" + getString(R.string.drarino_unit_day), Locale.getDefault());
                dateString = sdf.format(new Date(span.getStart()));
            }
            String title;
            // A day with no usage gets the empty header. Otherwise showUsed chooses between a
            // header with used and saved sizes and one with the saved size only.
            if (used > 0 ) {
                if (showUsed) {
                    title = getString(R.string.v5_daily_timeline_activity_usage_header,
                        dateString, DataSizeFormatter.format(used), DataSizeFormatter.format(saved));
                } else {
                    title = getString(R.string.v5_daily_timeline_activity_saved_header,
                        dateString, DataSizeFormatter.format(saved));
                }
            } else {
                title = getString(R.string.v5_daily_timeline_empty_group_header, dateString);
            }

            // All whitespace is removed from the finished title, including any spaces in the
            // format strings or the formatted sizes.
            setTitle(title.replaceAll("\\s+", ""));
        }
    }
}
