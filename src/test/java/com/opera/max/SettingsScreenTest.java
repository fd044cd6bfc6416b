/*
 * Drives the settings screens from the home screen's More menu and checks several things: their
 * rows, the rows kept hidden, that the notification toggle is remembered, and the About screen's
 * version and links. Each test launches the app through AppStart and moves between screens with
 * SettingsRoute, which follows each started activity. StatsScenario supplies the visible text and
 * the screenshots.
 */
package com.opera.max;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CompoundButton;

import com.drarino.max.R;
import com.opera.max.core.UserSettings;
import com.opera.max.ui.drarino.DrarinoAboutActivity;
import com.opera.max.ui.drarino.DrarinoEULAActivity;
import com.opera.max.ui.drarino.DrarinoFAQActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Native graphics mode lets the screenshots below render real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsScreenTest {

    @Test
    public void settingsRowsWorkAndTheNotificationChoiceIsKept() throws Exception {
        Activity home = AppStart.launch();
        Activity settings = SettingsRoute.openSettings(home);
        String text = StatsScenario.text(settings.getWindow().getDecorView());
        // Rows are matched as consecutive lines of the decor view's text, so this also checks
        // their order.
        assertTrue(text, text.contains("通知栏显示省流状态\n夜间模式\n"));
        assertTrue(text, text.contains("应用压缩级别\n应用联网控制\n关于\n"));
        // the rows that the screen hides stay hidden
        for (int hidden : new int[]{R.id.bypass_vpn, R.id.show_daily_traffic_limit_notification,
                R.id.show_free_wifi_notification, R.id.flo_win_show_mode, R.id.flo_win_show_style}) {
            assertEquals(View.GONE, settings.findViewById(hidden).getVisibility());
        }
        StatsScenario.screenshot(settings, "settings");

        // The toggle is looked up inside the notification row, since the id toggle is searched
        // within that row rather than across the whole screen.
        CompoundButton notification = (CompoundButton) settings.findViewById(R.id.show_notification).findViewById(R.id.toggle);
        assertTrue(notification.isChecked());
        notification.performClick();
        // The click alone changes UserSettings, with no separate save step before this check.
        assertFalse(UserSettings.getInstance().shouldShowNotification());
        settings.finish();
        // A fresh settings screen must read the choice back from UserSettings, because the
        // finished screen's views are gone.
        Activity again = SettingsRoute.openSettings(home);
        assertFalse(((CompoundButton) again.findViewById(R.id.show_notification).findViewById(R.id.toggle)).isChecked());
    }

    @Test
    public void aboutShowsTheManifestVersionAndOpensEulaAndFaq() throws Exception {
        Activity settings = SettingsRoute.openSettings(AppStart.launch());
        Activity about = SettingsRoute.open(settings, R.id.about_us);
        assertTrue(about instanceof DrarinoAboutActivity);
        // The expected version comes from the package manager, so the check follows whatever
        // versionName the manifest holds.
        PackageInfo manifest = about.getPackageManager().getPackageInfo(about.getPackageName(), 0);
        String text = StatsScenario.text(about.getWindow().getDecorView());
        assertTrue(text, text.contains("当前版本\n" + manifest.versionName + "\n"));
        StatsScenario.screenshot(about, "about");

        Activity eula = SettingsRoute.open(about, R.id.drarino_eula_entrance);
        assertTrue(eula instanceof DrarinoEULAActivity);
        assertTrue(StatsScenario.text(eula.findViewById(R.id.eula)).startsWith("最终用户许可协议"));
        // Opened from the same About screen as the EULA; the FAQ screen also shows its text in the
        // view with id eula.
        Activity faq = SettingsRoute.open(about, R.id.drarino_faq_entrance);
        assertTrue(faq instanceof DrarinoFAQActivity);
        assertTrue(StatsScenario.text(faq.findViewById(R.id.eula)).startsWith("常见问题"));
    }
}
