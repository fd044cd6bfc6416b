/*
 * Launches with saving on and advances the main looper to the hourly flush, then reads the first
 * post on the statistics path and checks its first record's device id, app key and counted events.
 */
package com.opera.max;

import android.os.Looper;

import com.opera.max.core.util.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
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
 * Statistics: the events that the app reports (through StatRegistry to the in-house agent) are
 * counted by core/stats and posted to the statistics server (stand-in) by the hourly flush.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsReportTest {
    /**
     * Host and path are shared with StatisticsRetryTest, which reads the same posts.
     */
    static final String HOST = "startup.stats-host.example";
    static final String PATH = "/ddz/statistics.php";
    @Rule
    public final DataPlanScenario.Server stub = new DataPlanScenario.Server();

    @Test
    public void theHourlyFlushPostsTheCountedEvents() throws Exception {
        StatsScenario.launchWithSavingOn();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(59));
        // At 59 minutes nothing has been posted yet.
        assertTrue(stub.server.received(HOST, PATH).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // One more minute reaches the hour; the post is polled for, since it may land after the
        // looper step returns.
        PhoneHost.await(() -> !stub.server.received(HOST, PATH).isEmpty());

        List<StubServer.Request> posts = stub.server.received(HOST, PATH);
        JSONObject record = new JSONArray(posts.get(0).text()).getJSONObject(0);
        assertEquals(DeviceInfo.getUid(), record.getString("uid"));
        assertEquals("com.drarino.max", record.getString("app_key"));
        // One launch of the main screen is counted, and the saving toggle is recorded with
        // BOOST_STATUS true.
        assertEquals(1, record.getInt("MAIN_UI_LAUNCHED"));
        assertEquals("true", record.getJSONObject("SAVING_BUTTON_TOGGLE").getString("BOOST_STATUS"));
    }
}
