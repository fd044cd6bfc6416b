/*
 * Sets the current data plan's usage by hand and checks that the theme follows the data left,
 * green with much left and red with little. It also checks that a dialog already on screen
 * recolours its OK text when the theme changes.
 */
package com.opera.max;

import android.app.Activity;
import android.app.DialogFragment;
import android.widget.TextView;

import com.drarino.max.R;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.ui.v5.theme.ThemeColor;
import com.opera.max.ui.v5.theme.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    @Test
    public void dialogColoursFollowTheDataLeft() throws Exception {
        Activity home = StatsScenario.launchWithSavingOn();
        // 950 MB of 1000 MB left.
        PackageQueryHelper.getInstance().getCurrentQuery().setManualUsage(1024000, 51200, 0, 0, false);
        // The figures are in KB: 1024000 total is 1000 MB and 51200 used is 50 MB. The idle lets
        // the theme change reach the screen.
        StatsScenario.idle();
        assertEquals(ThemeColor.GREEN, ThemeManager.getInstance(home).getTheme());

        // With saving on, Exit asks first.
        MenuScenario.choose(home, 4);
        // The OK view is kept and checked again after the switch, so it is the same open dialog
        // that recolours.
        TextView ok = (TextView) ((DialogFragment) home.getFragmentManager().findFragmentByTag("dialog"))
                .getDialog().findViewById(R.id.ok);
        assertEquals(home.getColor(R.color.thm_green_text_c1), ok.getCurrentTextColor());

        // 50 MB left: the open dialog turns red.
        PackageQueryHelper.getInstance().getCurrentQuery().setManualUsage(1024000, 972800, 0, 0, false);
        StatsScenario.idle();
        // 972800 KB used is 950 MB, leaving 50 MB of 1000 MB, which turns the theme red.
        assertEquals(ThemeColor.RED, ThemeManager.getInstance(home).getTheme());
        assertEquals(home.getColor(R.color.thm_red_text_c1), ok.getCurrentTextColor());
    }
}
