package com.opera.max;

import com.opera.max.core.util.GeoLocator;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ReportRoutes;

import static org.junit.Assert.assertEquals;

/**
 * The province lookup that the launcher starts while the province is unknown: the geo server
 * (stand-in) locates the caller's address, and the province is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class GeoLocatorTest {
    @Rule
    public final DataPlanScenario.Server stub = new DataPlanScenario.Server();

    @After
    public void stop() {
        ReportRoutes.PROVINCES.clear();
    }

    @Test
    public void theLaunchLocatesTheProvinceAndKeepsIt() throws Exception {
        ReportRoutes.PROVINCES.put("127.0.0.1", "广东");
        AppStart.launch();
        PhoneHost.await(() -> "广东".equals(GeoLocator.getInstance().province));
        assertEquals(1, stub.server.received("geo.example", "/query/geo").size());
        assertEquals("广东", RuntimeEnvironment.getApplication().getSharedPreferences("geoloc", 0).getString("province", null));
    }
}
