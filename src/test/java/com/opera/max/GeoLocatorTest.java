package com.opera.max;

import com.opera.max.core.util.GeoLocator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ReportRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * The province lookup that the launcher starts while the province is unknown: the geo server
 * (stand-in) locates the caller's address, and the province is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class GeoLocatorTest {
    private StubServer server;

    @After
    public void stop() throws Exception {
        server.stop();
        ReportRoutes.PROVINCES.clear();
    }

    @Test
    public void theLaunchLocatesTheProvinceAndKeepsIt() throws Exception {
        server = StubServer.start();
        ReportRoutes.PROVINCES.put("127.0.0.1", "广东");
        AppStart.launch();
        Reporting.await("the province", () -> "广东".equals(GeoLocator.getInstance().province));
        assertEquals(1, server.received("geo.example", "/query/geo").size());
        assertEquals("广东", RuntimeEnvironment.getApplication().getSharedPreferences("geoloc", 0).getString("province", null));
    }
}
