/*
 * Checks the end-of-month event. With the config published and the notification service running, a
 * manual plan with too little data left starts no dialog. A plan with enough left starts the
 * remain dialog in its host activity, and that dialog closes on OK. The shown helper does the
 * system's part by building whichever activity the app last asked to start.
 */
package com.opera.max;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.drarino.max.R;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.ui.v5.BlockDialogActivity;
import com.opera.max.ui.v5.ConfirmDialog;
import com.opera.max.ui.v5.DialogActivity;
import com.opera.max.ui.v5.NotifyPkgRemainDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventDialogTest {
    @Rule
    public final DataPlanScenario.Server stub = new DataPlanScenario.Server();

    // Steps that the event dialog tests share (each test class runs in a JVM of its own).

    /** Starts the dialog host that the app asked for, as the system would, and returns its dialog. */
    static ConfirmDialog shown(Application app, Class<? extends DialogActivity> host) {
        // Takes the next intent the app started. A null here means no dialog was asked for, and a
        // host class other than the expected one fails the test.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(host.getName(), started.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(host, started).setup().get();
        StatsScenario.idle();
        // The dialog is looked up as the fragment with id 1 in its host.
        return (ConfirmDialog) activity.getFragmentManager().findFragmentById(1);
    }

    @Test
    public void dataLeftNearTheMonthsEndShowsTheRemainDialog() throws Exception {
        // The end-of-month rule: at least 100 MB left with at most 31 days to go.
        MenuScenario.post("http://config.vendor.example/MaxImme/publish",
                "{\"event_list\": [{\"on_off\": true, \"event_id\": 109, \"priority\": 1, \"value_1\": 100, \"value_2\": 31}]}"
                        .getBytes(StandardCharsets.UTF_8));
        Activity home = AppStart.launch();
        Application app = home.getApplication();
        NotificationScenario.startUiService(app);
        // The wait lasts until event 109 appears in the saved notification settings, so the usage
        // changes below are judged under that event.
        PhoneHost.await(() -> app.getSharedPreferences("NotificationEventManager", Context.MODE_PRIVATE)
                .getString("IMMEDIATE_NOTIFICATION_BAR", "").contains("109"));

        // 50 MB left: the event is ignored.
        PackageQueryHelper.getInstance().getCurrentQuery().setManualUsage(1024000, 972800, 0, 0, false);
        StatsScenario.idle();
        // 1024000 - 972800 = 51200 KB, or 50 MB left, which is under the 100 MB limit, so no
        // activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());

        PackageQueryHelper.getInstance().getCurrentQuery().setManualUsage(1024000, 512000, 0, 0, false);
        StatsScenario.idle();
        NotifyPkgRemainDialog dialog = (NotifyPkgRemainDialog) shown(app, BlockDialogActivity.class);
        Activity host = dialog.getActivity();
        String text = StatsScenario.text(dialog.getView());
        // 1024000 - 512000 = 512000 KB left, which is 524288000 bytes, checked as
        // DataSizeFormatter writes it in decimal units.
        assertTrue(text, text.contains(DataSizeFormatter.formatDecimal(524288000L)));
        assertTrue(text, text.contains(app.getString(R.string.v5_dialog_pkg_remain_weixin, "158")));

        dialog.getView().findViewById(R.id.ok).performClick();
        assertTrue(host.isFinishing());
    }
}
