/*
 * Checks the save-prediction screen opened from the saving statistics. A notes app that is
 * installed but absent from the cost table is left out, and the two listed apps are shown with
 * their rates and the average of those rates.
 */
package com.opera.max;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarino.max.R;
import com.opera.max.ui.v5.SavePredictActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavePredictScreenTest {

    @Test
    public void predictionCardListsInstalledAppsOfTheCostTableByRate() throws Exception {
        // Installed but not in the bundled cost table: not predicted.
        StatsScenario.installApp("com.example.notes", 10103, "记事本");
        Activity stats = StatsScenario.openSavingStats();

        // This card on the statistics screen leads to the prediction screen; the next line checks
        // that the activity it opened is that one.
        Activity predict = StatsScenario.openCard(stats, R.id.v5_saving_statistic_app_stats);
        assertTrue(predict instanceof SavePredictActivity);
        StatsScenario.screenshot(predict, "save-predict");
        // Outside the user guide the result shows at once: 微博 55%, 微信 45%, average 50%.
        View result = predict.findViewById(R.id.result);
        assertEquals(View.VISIBLE, result.getVisibility());
        // The result is visible and the scan view is gone without any waiting, so the checks below
        // can read the result directly.
        assertEquals(View.GONE, predict.findViewById(R.id.scan).getVisibility());
        // The average is the mean of the two apps' rates: (55 + 45) / 2 = 50.
        assertEquals("50%", ((TextView) result.findViewById(R.id.percent)).getText().toString());
        // Each row is the name, then the rate, each followed by a newline; 微博 (55%) is listed
        // before 微信 (45%), so the rows run from the highest rate down.
        assertEquals(Arrays.asList("微博\n55%\n", "微信\n45%\n"),
                StatsScenario.rows((ListView) result.findViewById(R.id.result_list)));
    }
}
