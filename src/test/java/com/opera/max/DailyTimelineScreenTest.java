/*
 * Checks that the single-day card on the saving statistics screen opens the daily timeline of the
 * other day. That timeline's title names the day and its saving, and its list shows each app's
 * window of use, newest first. StatsScenario supplies the recorded traffic, opens the card and
 * flattens views to text. The test reads the title from the whole window's text and the rows
 * straight from the list's adapter.
 */
package com.opera.max;

import android.app.Activity;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.drarino.max.R;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.ui.v5.DailyTimelineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.opera.max.StatsScenario.KB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DailyTimelineScreenTest {

    @Test
    public void topDayCardOpensThatDaysTimelineOfApps() throws Exception {
        Activity stats = StatsScenario.openSavingStats();
        long otherDay = StatsScenario.otherDayStart();

        Activity daily = StatsScenario.openCard(stats, R.id.v5_saving_statistic_single_day);
        assertTrue(daily instanceof DailyTimelineActivity);
        StatsScenario.screenshot(daily, "daily-timeline");

        // The title: that day and what it saved (1000 + 200 KB).
        String date = new SimpleDateFormat("M月d日", Locale.getDefault()).format(new Date(otherDay));
        // Whitespace is stripped from the formatted header and a newline is appended, so the
        // header must match one whole text line of the window: the date plus 1200 KB as
        // DataSizeFormatter writes it.
        assertTrue(StatsScenario.text(daily.getWindow().getDecorView()).contains(
                daily.getString(R.string.v5_daily_timeline_activity_saved_header, date,
                        DataSizeFormatter.format(1200 * KB)).replaceAll("\\s+", "") + "\n"));
        // Newest first: both apps' windows that day (the later one on top).
        ExpandableListView timeline = (ExpandableListView) daily.findViewById(R.id.v5_card_mixed_timeline);
        ExpandableListAdapter adapter = timeline.getExpandableListAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getChildrenCount(0); i++) {
            // Rows come only from group 0 and are built fresh, with no view to reuse, so they need
            // not be laid out on screen.
            rows.add(StatsScenario.text(adapter.getChildView(0, i, false, null, timeline)));
        }
        // The row's own text is the failure message, and endsWith skips whatever comes before the
        // app name in the row.
        assertTrue(rows.get(0), rows.get(0).endsWith("微博\n10分钟\n0.3 MB\n节省\n0.2 MB\n"));
        assertTrue(rows.get(1), rows.get(1).endsWith("微信\n10分钟\n0.2 MB\n节省\n1 MB\n"));
        assertEquals(android.view.View.GONE, daily.findViewById(R.id.v5_timeline_empty_prompt).getVisibility());
    }
}
