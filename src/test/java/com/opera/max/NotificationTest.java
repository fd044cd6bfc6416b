package com.opera.max;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;

import com.drarino.max.R;
import com.opera.max.core.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void savingNotificationFollowsSavingAndTheSetting() throws Exception {
        Activity home = StatsScenario.launchWithSavingOn();
        Application app = home.getApplication();
        NotificationScenario.startUiService();
        String[] titles = app.getResources().getStringArray(R.array.v2_notification_titles);
        Notification on = NotificationScenario.await(app, 7, titles[10]);
        System.out.println("TEXT " + on.extras.getCharSequence(Notification.EXTRA_TEXT));

        UserSettings.getInstance().setShowNotification(false);
        StatsScenario.idle();
        assertNull(NotificationScenario.posted(app, 7));
        UserSettings.getInstance().setShowNotification(true);
        NotificationScenario.await(app, 7, titles[10]);

        home.findViewById(R.id.v5_bt_save_operation).performClick();
        NotificationScenario.await(app, 7, titles[6]);
    }
}
