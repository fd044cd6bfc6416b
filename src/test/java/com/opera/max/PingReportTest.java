package com.opera.max;

import com.opera.max.core.UserSettings;
import com.opera.max.core.util.DeviceInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * The pings that the app's start sends (core/network): the daily startup ping with the usage
 * counters, and the device registration of the first launch.
 */
@RunWith(RobolectricTestRunner.class)
public class PingReportTest {
    private StubServer server;

    @After
    public void stop() throws Exception {
        server.stop();
    }

    @Test
    public void theStartSendsTheStartupPingWithTheLaunchCountAndRegistersTheDevice() throws Exception {
        server = StubServer.start();
        AppStart.launch();
        Reporting.await("the pings", () -> !server.received("startup.pingserver.example", "/ddz/stat.php").isEmpty()
                && !server.received("dds.pingserver.example", "/gather").isEmpty());

        JSONObject startup = new JSONObject(server.received("startup.pingserver.example", "/ddz/stat.php").get(0).text());
        assertEquals(DeviceInfo.getUid(), startup.getString("uid"));
        assertEquals("1", startup.getString("act"));
        // the counter AppLaunchPv (its ordinal is its key): this launch of the home screen
        assertEquals("1", startup.getString("16"));
        JSONObject registration = new JSONObject(server.received("dds.pingserver.example", "/gather").get(0).text());
        assertEquals(DeviceInfo.getUid(), registration.getString("uid"));
        assertEquals(String.valueOf(UserSettings.getInstance().getFirstLaunchTime()), registration.getString("first_launch_time"));
    }
}
