package com.opera.max;

import android.app.Activity;
import android.net.NetworkInfo;
import android.os.Looper;

import com.drarino.max.R;
import com.opera.max.core.web.NetworkMonitor;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The statistics upload's rules: offline the hourly flush waits for the network; a failed post is
 * retried after a pause with its events kept; after a post, the next waits for the next day.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsRetryTest {
    private StubServer server;

    @After
    public void stop() throws Exception {
        server.stop();
    }

    private List<StubServer.Request> posts() {
        return server.received(StatisticsReportTest.HOST, StatisticsReportTest.PATH);
    }

    @Test
    public void offlineFailedAndSameDayPostsWait() throws Exception {
        Activity home = StatsScenario.launchWithSavingOn();
        NetworkInfo mobile = NetworkMonitor.getInstance().getActiveNetworkInfo();
        Reporting.setNetwork(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));

        // Back online, the flush goes at once, and fails: the stand-in is down.
        Reporting.setNetwork(mobile);
        Reporting.settle(12000);
        server = StubServer.start();
        assertTrue(posts().isEmpty());
        // retried two seconds later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        PhoneHost.await(() -> !posts().isEmpty());
        assertEquals(1, new JSONArray(posts().get(0).text()).getJSONObject(0).getInt("MAIN_UI_LAUNCHED"));

        // Saving off is counted, but today's statistics have gone.
        home.findViewById(R.id.v5_bt_save_operation).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        Reporting.settle(1000);
        assertEquals(1, posts().size());
    }
}
