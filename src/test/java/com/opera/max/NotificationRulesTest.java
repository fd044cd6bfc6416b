package com.opera.max;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.drarino.max.R;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.ui.BoostNotificationManager.NotificationBroadcastReceiver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules engine's conditions, on rules that the app fetches from the rules server: an entry
 * with an unknown event or no priority is dropped, an expired one never fires, the first rule in
 * priority order whose condition holds posts its notification, and a temporary rule that fired
 * stays quiet until its notification is dismissed.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationRulesTest {
    @Rule
    public final DataPlanScenario.Server stub = new DataPlanScenario.Server();

    /** The data plan's figures in KB, as a query result sets them. */
    private static void dataLeft(int totalKb, int leftKb) {
        PackageQueryHelper.getInstance().getCurrentQuery().setManualUsage(totalKb, totalKb - leftKb, 0, 0, false);
        StatsScenario.idle();
    }

    @Test
    public void temporaryRulesFireInPriorityOrderWhileTheirConditionHolds() throws Exception {
        MenuScenario.post("http://config.vendor.example/MaxTemp/publish", ("{\"event_list\": ["
                + "{\"on_off\": true, \"event_id\": 999, \"priority\": 0},"
                + "{\"on_off\": true, \"event_id\": 205, \"value_1\": 0.5},"
                + "{\"on_off\": true, \"event_id\": 205, \"priority\": 1, \"value_1\": 0.5, \"exp_time\": \"20000101000000\"},"
                + "{\"on_off\": true, \"event_id\": 204, \"priority\": 2},"
                + "{\"on_off\": true, \"event_id\": 205, \"priority\": 3, \"value_1\": 0.1}]}").getBytes(StandardCharsets.UTF_8));
        Activity home = AppStart.launch();
        Application app = home.getApplication();
        NotificationScenario.startUiService(app);
        PhoneHost.await(() -> app.getSharedPreferences("NotificationEventManager", Context.MODE_PRIVATE)
                .getString("TEMP_NOTIFICATION_BAR", "").contains("205"));
        String[] titles = app.getResources().getStringArray(R.array.v2_notification_titles);

        // 20 % left: only the expired rule and the dropped one (no priority) ask for no more than half.
        dataLeft(1024000, 204800);
        assertNull(NotificationScenario.posted(app, 11));

        dataLeft(1024000, 51200);
        Notification low = NotificationScenario.await(app, 11, titles[23]);

        // Fired once, the rule holds the bar until its notification is dismissed.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(11);
        dataLeft(1024000, 40960);
        assertNull(NotificationScenario.posted(app, 11));
        Intent dismissed = shadowOf(low.deleteIntent).getSavedIntent();
        new NotificationBroadcastReceiver().onReceive(app, dismissed);
        StatsScenario.idle();
        assertEquals(titles[23], NotificationScenario.title(NotificationScenario.posted(app, 11)));

        // A rule of higher priority whose condition holds comes first.
        dataLeft(1024000, -10240);
        assertEquals(titles[22], NotificationScenario.title(NotificationScenario.posted(app, 11)));
    }
}
