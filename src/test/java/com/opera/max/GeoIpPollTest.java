package com.opera.max;

import android.app.Application;
import android.os.Looper;

import com.opera.max.core.AppSettings;
import com.opera.max.core.SettingKey;
import com.opera.max.core.vpn.ClusterConfig;
import com.opera.max.core.vpn.NativeVPN;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.ReportRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The GeoIP poll (core/web/PollScheduler) that starts when the engine reports the turbo server
 * blocked for this address: it pings the turbo proxy (the cluster setting points it at this
 * machine) an hour after a failed ping, a day after a refusal (503), and stops on an answer, which
 * ends direct mode.
 */
@RunWith(RobolectricTestRunner.class)
public class GeoIpPollTest {
    private StubServer server;

    @After
    public void stop() throws Exception {
        server.stop();
        ReportRoutes.PROVINCES.clear();
    }

    private static void idleFor(Duration duration) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        // the ping runs in the background, its result comes back to the main looper
        Reporting.settle(1000);
    }

    private int pings() {
        return server.received("127.0.0.1", "/ping").size();
    }

    @Test
    public void thePollRetriesHourlyAfterAFailureDailyAfterARefusalAndStopsOnAnAnswer() throws Exception {
        Application app = StatsScenario.launchWithSavingOn().getApplication();
        ClusterConfig.setCluster(app, "127.0.0.1:" + Integer.getInteger("http.proxyPort"));
        AppSettings settings = AppSettings.getInstance();

        // The stand-in is down: the first ping fails.
        NativeVPN.notifyGeoIpBlocked();
        idleFor(Duration.ofSeconds(1));
        assertTrue(settings.getSetting(SettingKey.PERIODIC_GEOIP_CHECK_ENABLED));
        assertTrue(settings.getSetting(SettingKey.VPN_DIRECT_MODE));

        server = StubServer.start();
        idleFor(Duration.ofMinutes(58));
        assertEquals(0, pings());
        // an hour later: refused, this address is not served
        idleFor(Duration.ofMinutes(2));
        PhoneHost.await(() -> pings() == 1);
        idleFor(Duration.ofHours(23));
        assertEquals(1, pings());

        // a day later: served
        ReportRoutes.PROVINCES.put("127.0.0.1", "广东");
        idleFor(Duration.ofHours(1));
        PhoneHost.await(() -> pings() == 2);
        PhoneHost.await(() -> !settings.getSetting(SettingKey.PERIODIC_GEOIP_CHECK_ENABLED));
        assertFalse(settings.getSetting(SettingKey.VPN_DIRECT_MODE));
        idleFor(Duration.ofDays(2));
        assertEquals(2, pings());
    }
}
