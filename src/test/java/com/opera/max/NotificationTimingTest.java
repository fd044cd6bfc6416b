package com.opera.max;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.drarino.max.R;
import com.opera.max.core.traffic_package.PackageQueryHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.Arrays;
import java.time.format.DateTimeFormatter;


import static org.junit.Assert.assertNull;

/**
 * The rules engine's time gates: no rule of a bar fires in the bar's quiet hours, and a rule that
 * fired waits its interval before it fires again. The rules come from the rules server.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTimingTest {
    @Rule
    public final DataPlanScenario.Server stub = new DataPlanScenario.Server();

    /** 5 % of the data plan left, as a query result sets it; every bar's rules are checked. */
    private static void lowDataLeft() {
        PackageQueryHelper.getInstance().getCurrentQuery().setManualUsage(1024000, 972800, 0, 0, false);
        StatsScenario.idle();
    }

    @Test
    public void quietHoursAndTheIntervalHoldRulesBack() throws Exception {
        DateTimeFormatter hhmm = DateTimeFormatter.ofPattern("HH:mm");
        String quiet = LocalTime.now().minusHours(1).format(hhmm) + "-" + LocalTime.now().plusHours(1).format(hhmm);
        MenuScenario.post("http://config.vendor.example/MaxTemp/publish", ("{\"quiet_time\": \"" + quiet + "\", \"event_list\": ["
                + "{\"on_off\": true, \"event_id\": 205, \"priority\": 1, \"value_1\": 0.1}]}").getBytes(StandardCharsets.UTF_8));
        // Saving off, at most once an hour.
        MenuScenario.post("http://config.vendor.example/MaxFixed/publish", ("{\"event_list\": ["
                + "{\"on_off\": true, \"event_id\": 6, \"priority\": 1, \"interval\": 3600}]}").getBytes(StandardCharsets.UTF_8));
        Activity home = AppStart.launch();
        Application app = home.getApplication();
        NotificationScenario.startUiService(app);
        PhoneHost.await(() -> app.getSharedPreferences("NotificationEventManager", Context.MODE_PRIVATE).getAll().keySet()
                .containsAll(Arrays.asList("TEMP_NOTIFICATION_BAR", "FIXED_NOTIFICATION_BAR")));
        NotificationScenario.await(app, 7, app.getResources().getStringArray(R.array.v2_notification_titles)[6]);

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(7);
        lowDataLeft();
        assertNull(NotificationScenario.posted(app, 11));
        assertNull(NotificationScenario.posted(app, 7));
    }
}
