package com.opera.max;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.drarino.max.R;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.ui.v5.BlockDialogActivity;
import com.opera.max.ui.v5.NotifyPkgRemainDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventDialogTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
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
        MenuScenario.await(() -> app.getSharedPreferences("NotificationEventManager", Context.MODE_PRIVATE)
                .getString("IMMEDIATE_NOTIFICATION_BAR", "").contains("109"));

        // 50 MB left: the event is ignored.
        PackageQueryHelper.getInstance().getCurrentQuery().setManualUsage(1024000, 972800, 0, 0, false);
        StatsScenario.idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        PackageQueryHelper.getInstance().getCurrentQuery().setManualUsage(1024000, 512000, 0, 0, false);
        StatsScenario.idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BlockDialogActivity.class.getName(), started.getComponent().getClassName());
        Activity host = Robolectric.buildActivity(BlockDialogActivity.class, started).setup().get();
        StatsScenario.idle();
        NotifyPkgRemainDialog dialog = (NotifyPkgRemainDialog) host.getFragmentManager().findFragmentById(1);
        String text = StatsScenario.text(dialog.getView());
        assertTrue(text, text.contains(DataSizeFormatter.formatDecimal(524288000L)));
        assertTrue(text, text.contains(app.getString(R.string.v5_dialog_pkg_remain_weixin, "158")));

        dialog.getView().findViewById(R.id.ok).performClick();
        assertTrue(host.isFinishing());
    }
}
