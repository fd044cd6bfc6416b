package com.opera.max;

import com.opera.max.core.UserSettings;
import com.opera.max.core.util.DeviceInfo;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The pings that the app's start sends (core/network): the daily startup ping with the usage
 * counters, and the device registration of the first launch.
 */
@RunWith(RobolectricTestRunner.class)
public class PingReportTest {
    @Rule
    public final DataPlanScenario.Server stub = new DataPlanScenario.Server();

    @Test
    public void theStartSendsTheStartupPingWithTheLaunchCountAndRegistersTheDevice() throws Exception {
        AppStart.launch();
        PhoneHost.await(() -> !stub.server.received("startup.pingserver.example", "/ddz/stat.php").isEmpty()
                && !stub.server.received("dds.pingserver.example", "/gather").isEmpty());

        JSONObject startup = new JSONObject(stub.server.received("startup.pingserver.example", "/ddz/stat.php").get(0).text());
        assertEquals(DeviceInfo.getUid(), startup.getString("uid"));
        assertEquals("1", startup.getString("act"));
        // the counter AppLaunchPv (its ordinal is its key): this launch of the home screen
        assertEquals("1", startup.getString("16"));
        JSONObject registration = new JSONObject(stub.server.received("dds.pingserver.example", "/gather").get(0).text());
        assertEquals(DeviceInfo.getUid(), registration.getString("uid"));
        assertEquals(String.valueOf(UserSettings.getInstance().getFirstLaunchTime()), registration.getString("first_launch_time"));
    }
}
