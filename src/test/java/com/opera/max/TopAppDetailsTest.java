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
    public void aBarOfTheTopAppsChartOpensThatAppsMonth() throws Exception {
        Activity stats = StatsScenario.openSavingStats();
        // the first bar is 微博, the app that used most this month (390 KB)
        ((ViewGroup) stats.findViewById(R.id.v5_top_saving_chart)).getChildAt(0).performClick();
        Activity details = StatsScenario.followStart(stats.getApplication());
        assertTrue(details instanceof AppDetailsActivity);
        String text = StatsScenario.text(details.getWindow().getDecorView());
        assertTrue(text, text.contains("微博 的流量\n"));
        assertTrue(text, text.contains("按月\n"));
        assertTrue(text, text.contains("用量 " + DataSizeFormatter.format(390 * KB) + "\n"));
    }
}
