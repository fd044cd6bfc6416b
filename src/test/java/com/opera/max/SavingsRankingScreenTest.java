/*
 * Checks the ranking card opened from the saving statistics. In used mode it lists this month's
 * apps by used bytes, shows their total and the first pie view. After the checkbox is clicked, the
 * list and the total switch to saved bytes and the order changes with them.
 */
package com.opera.max;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.drarino.max.R;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.ui.v5.SavingsRankingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import static com.opera.max.StatsScenario.KB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavingsRankingScreenTest {

    /**
     * Builds the expected text of one list row: the app name, then the bytes formatted into the
     * given string resource, each followed by a newline, matching what StatsScenario.rows returns
     * in the comparisons below.
     */
    private static String row(Activity a, String name, int format, long bytes) {
        return name + "\n" + a.getString(format, DataSizeFormatter.format(bytes)) + "\n";
    }

    @Test
    public void rankingCardListsThisMonthsAppsByUsedThenBySaved() throws Exception {
        Activity stats = StatsScenario.openSavingStats();

        Activity ranking = StatsScenario.openCard(stats, R.id.v5_saving_statistic_app_rank);
        assertTrue(ranking instanceof SavingsRankingActivity);
        StatsScenario.screenshot(ranking, "savings-ranking-used");
        ListView list = (ListView) ranking.findViewById(R.id.v2_card_apps_usage_list);
        TextView total = (TextView) ranking.findViewById(R.id.data_usage);
        // Used this month: 微博 330 + 60 = 390 KB, 微信 240 + 120 = 360 KB.
        assertEquals(Arrays.asList(
                row(ranking, "微博", R.string.v5_save_ranking_value_type_used, 390 * KB),
                row(ranking, "微信", R.string.v5_save_ranking_value_type_used, 360 * KB)), StatsScenario.rows(list));
        // The total in used mode is 390 + 360 = 750 KB.
        assertEquals(ranking.getString(R.string.v5_save_ranking_msg_type_used)
                .replace("{used}", DataSizeFormatter.format(750 * KB)), total.getText().toString());
        ViewGroup pie = (ViewGroup) ranking.findViewById(R.id.pie_chart);
        // In used mode the pie's first child is shown and its second is hidden.
        assertEquals(View.VISIBLE, pie.getChildAt(0).getVisibility());
        assertEquals(View.GONE, pie.getChildAt(1).getVisibility());

        // The checkbox switches the list, the total and the pie to the saved bytes.
        ((CheckBox) ranking.findViewById(R.id.used_saved_switching)).performClick();
        // Lets the switch finish before the list and the total are read again.
        StatsScenario.idle();
        StatsScenario.screenshot(ranking, "savings-ranking-saved");
        // Ranked by saved bytes the order flips: 微信 with 1500 KB comes before 微博 with 350 KB.
        assertEquals(Arrays.asList(
                row(ranking, "微信", R.string.v5_save_ranking_value_type_save, 1500 * KB),
                row(ranking, "微博", R.string.v5_save_ranking_value_type_save, 350 * KB)), StatsScenario.rows(list));
        // The total in saved mode is 1500 + 350 = 1850 KB.
        assertEquals(ranking.getString(R.string.v5_save_ranking_msg_type_save)
                .replace("{saved}", DataSizeFormatter.format(1850 * KB)), total.getText().toString());
    }
}
