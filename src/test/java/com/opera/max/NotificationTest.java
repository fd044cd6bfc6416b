/*
 * Follows the savings notification under id 7. With saving off, it shows the off title and today's
 * figures at zero, and its tap starts the app with the EnableSaving target. Once that start has
 * led to MainActivity with saving on, the notification switches to the on title and a HomePage
 * target. The settings switch then removes it and brings it back.
 */
package com.opera.max;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.widget.TextView;

import com.drarino.max.R;
import com.opera.max.core.UserSettings;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.ui.StartTarget;
import com.opera.max.ui.v5.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVpnService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void savingNotificationTurnsSavingOnAndFollowsItAndTheSetting() throws Exception {
        // A null prepare result makes VpnService.prepare report that consent is already given, so
        // turning saving on needs no system dialog.
        ShadowVpnService.setPrepareResult(null);
        Activity home = AppStart.launch();
        Application app = home.getApplication();
        NotificationScenario.startUiService(app);
        String[] titles = app.getResources().getStringArray(R.array.v2_notification_titles);
        Notification off = NotificationScenario.await(app, 7, titles[6]);
        assertEquals(app.getString(R.string.v2_notification_today, DataSizeFormatter.formatDecimal(0), DataSizeFormatter.formatDecimal(0)),
                String.valueOf(off.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // While saving is off, its tap starts the app with the target that turns saving on.
        off.contentIntent.send();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(StartTarget.EnableSaving.name(), tapped.getStringExtra("EXTRA_SHOW_FRAGMENT"));
        // The activity class is taken from the tapped intent and built with that intent, so it
        // sees the EXTRA_SHOW_FRAGMENT value.
        Activity start = Robolectric.buildActivity(
                Class.forName(tapped.getComponent().getClassName()).asSubclass(Activity.class), tapped).setup().get();
        Activity main = StatsScenario.followStart(start.getApplication());
        assertTrue(main instanceof MainActivity);
        assertEquals(home.getString(R.string.title_bt_main_save_on),
                ((TextView) main.findViewById(R.id.v5_bt_save_operation)).getText().toString());
        Notification on = NotificationScenario.await(app, 7, titles[10]);
        // Once saving is on, a tap leads to the home page instead.
        assertEquals(StartTarget.HomePage.name(), shadowOf(on.contentIntent).getSavedIntent().getStringExtra("EXTRA_SHOW_FRAGMENT"));

        // Settings' notification switch.
        UserSettings.getInstance().setShowNotification(false);
        StatsScenario.idle();
        // With the setting off, nothing is posted under id 7.
        assertNull(NotificationScenario.posted(app, 7));
        UserSettings.getInstance().setShowNotification(true);
        NotificationScenario.await(app, 7, titles[10]);
    }
}
