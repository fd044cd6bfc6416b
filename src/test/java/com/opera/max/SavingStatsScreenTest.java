package com.opera.max;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarino.max.R;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.ui.v5.SavingStatsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static com.opera.max.StatsScenario.KB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavingStatsScreenTest {

    @Test
    public void centreIndicatorOpensMonthTotalsTopAppsTopDayAndPrediction() throws Exception {
        // While saving is on, a tap on the centre indicator opens the statistics.
        Activity stats = StatsScenario.openSavingStats();
        long otherDay = StatsScenario.otherDayStart();
        assertTrue(stats instanceof SavingStatsActivity);
        StatsScenario.screenshot(stats, "saving-stats");

        // This month: used 360 + 390 KB, saved 1500 + 350 KB.
        assertEquals(stats.getString(R.string.v5_saving_stats_total)
                        .replace("{used}", DataSizeFormatter.format(750 * KB))
                        .replace("{saved}", DataSizeFormatter.format(1850 * KB)),
                ((TextView) stats.findViewById(R.id.v5_saving_stats_total)).getText().toString());
        // Top apps by used bytes: 微博 (390 KB) before 微信 (360 KB).
        ViewGroup bars = (ViewGroup) stats.findViewById(R.id.v5_top_saving_chart);
        assertEquals(2, bars.getChildCount());
        assertEquals("微博", ((TextView) bars.getChildAt(0).findViewById(R.id.app_name)).getText().toString());
        assertEquals("微信", ((TextView) bars.getChildAt(1).findViewById(R.id.app_name)).getText().toString());
        // The top day is the other day, which saved 1200 KB against today's 650 KB.
        assertEquals(new SimpleDateFormat("dd", Locale.getDefault()).format(new Date(otherDay)),
                ((TextView) stats.findViewById(R.id.data_day)).getText().toString());
        assertEquals(stats.getString(R.string.saving_top_day_text, DataSizeFormatter.format(1200 * KB)),
                ((TextView) stats.findViewById(R.id.saving_traffic)).getText().toString());
        // Both installed apps are in the cost table (45% and 55%).
        assertEquals("已安装 2 款可省流应用，平均可节省 50%",
                ((TextView) stats.findViewById(R.id.v5_app_save_predict)).getText().toString());
    }
}
