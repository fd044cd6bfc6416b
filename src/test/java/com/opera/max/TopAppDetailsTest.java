package com.opera.max;

import android.app.Activity;
import android.view.ViewGroup;

import com.drarino.max.R;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.ui.v5.AppDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.opera.max.StatsScenario.KB;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopAppDetailsTest {

    @Test
    public void aBarOfTheTopAppsChartOpensThatAppsMonthAndDay() throws Exception {
        Activity stats = StatsScenario.openSavingStats();
        // the first bar is 微博, the app that used most this month (390 KB)
        ((ViewGroup) stats.findViewById(R.id.v5_top_saving_chart)).getChildAt(0).performClick();
        Activity details = StatsScenario.followStart(stats.getApplication());
        assertTrue(details instanceof AppDetailsActivity);
        String text = StatsScenario.text(details.getWindow().getDecorView());
        assertTrue(text, text.contains("微博 的流量\n"));
        assertTrue(text, text.contains("按月\n"));
        assertTrue(text, text.contains("用量 " + DataSizeFormatter.format(390 * KB) + "\n"));

        // by day: today's timeline of the app, whose total is its traffic before compression (200 KB
        // in, 10 KB out) and its row the used (50 + 10 KB) and saved bytes
        SettingsRoute.choose(details.findViewById(R.id.picker_type), 0);
        StatsScenario.awaitStore();
        StatsScenario.idle();
        text = StatsScenario.text(details.getWindow().getDecorView());
        assertTrue(text, text.contains("按日\n"));
        assertTrue(text, text.contains("用量 " + DataSizeFormatter.format(210 * KB) + "\n"));
        assertTrue(text, text.contains(DataSizeFormatter.format(60 * KB) + "\n节省\n" + DataSizeFormatter.format(150 * KB)));
        StatsScenario.screenshot(details, "app-details-day");
    }
}
