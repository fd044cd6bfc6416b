/*
 * Sets a 1 MB daily limit through the settings screen's prompt dialog and checks that it is
 * stored, shown and loaded back into the editor. It then reports the same mobile usage twice, to
 * show the alert comes only once today's total passes the limit. The alert is seen as a start of
 * BoostUIService, found by draining the shadow's queue of started services.
 */
package com.opera.max;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.EditText;

import com.drarino.max.R;
import com.opera.max.ui.UiSettings;
import com.opera.max.ui.v5.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.opera.max.StatsScenario.KB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DailyLimitTest {

    /** Whether the app asked for its notification service since the last look (the alert's update). */
    private static boolean notificationServiceAsked(Application app) {
        boolean asked = false;
        Intent started;
        // Draining the whole queue means each call sees only the services started since the
        // previous call; the OR keeps the result true once any match.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            asked |= started.getComponent().getClassName().equals(BoostUIService.class.getName());
        }
        return asked;
    }

    private static DialogFragment editor(Activity settings) {
        // Idling first lets the dialog fragment that the screen posted be added before the lookup
        // by tag.
        StatsScenario.idle();
        return (DialogFragment) settings.getFragmentManager().findFragmentByTag("PROMPT_DIALOG");
    }

    @Test
    public void aLimitSetInSettingsIsKeptAndTodaysUsagePassingItRaisesTheAlert() throws Exception {
        StatsScenario.installApp(StatsScenario.WECHAT, StatsScenario.WECHAT_UID, "微信");
        Activity home = StatsScenario.launchWithSavingOn();
        Application app = home.getApplication();
        // Settings as its daily-limit prompt opens it: the editor shows at once
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, SettingsActivity.createIntent(home)).setup().get();
        DialogFragment dialog = editor(settings);
        ((EditText) dialog.getView().findViewById(R.id.limit_setting)).setText("1");
        dialog.getView().findViewById(R.id.ok).performClick();
        StatsScenario.idle();
        assertTrue(UiSettings.getInstance().isDailyLimitEnabled());
        assertEquals(1, UiSettings.getInstance().getDailyTrafficLimit());
        String text = StatsScenario.text(settings.getWindow().getDecorView());
        assertTrue(text, text.contains("每日流量上限\n1MB\n"));
        StatsScenario.screenshot(settings, "daily-limit");

        // the entry opens the editor again, with the limit in it
        settings.findViewById(R.id.daily_traffic_limit_setting_entrance).performClick();
        assertEquals("1", ((EditText) editor(settings).getView().findViewById(R.id.limit_setting)).getText().toString());

        // today's mobile usage under the limit raises nothing; past it, the alert
        notificationServiceAsked(app);
        // One such report leaves today's total under 1 MB; the same report again passes it, so
        // only the second raises the alert.
        StatsScenario.engineUsage(StatsScenario.WECHAT_UID, 500 * KB, 900 * KB, 100 * KB);
        StatsScenario.idle();
        assertFalse(notificationServiceAsked(app));
        StatsScenario.engineUsage(StatsScenario.WECHAT_UID, 500 * KB, 900 * KB, 100 * KB);
        StatsScenario.idle();
        assertTrue(notificationServiceAsked(app));
    }
}
