/*
 * Checks that a caller whose package is listed can read each app's mobile usage through the
 * traffic service's binder interface, and that an unlisted caller gets null. Engine usage for two
 * installed apps is recorded first. SdkCaller then sets the calling identity before the proxy is
 * bound. The helpers turn each entry into one string, so a mismatch shows every field at once.
 */
package com.opera.max;

import com.opera.max.core.util.TimeSpan;
import com.opera.max.sdk.traffic.ITrafficService;
import com.opera.max.sdk.traffic.TrafficEntry;
import com.opera.max.sdk.traffic.TrafficService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static com.opera.max.StatsScenario.KB;
import static com.opera.max.StatsScenario.WECHAT;
import static com.opera.max.StatsScenario.WECHAT_UID;
import static com.opera.max.StatsScenario.WEIBO;
import static com.opera.max.StatsScenario.WEIBO_UID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class TrafficServiceTest {

    private static String entry(int uid, long received, long sent, long saved) {
        return uid + ": " + received + " received, " + sent + " sent, " + saved + " saved";
    }

    /**
     * The saved bytes are read from the entry's timestamp field, because the assertions below
     * expect the service to put what saving spared there.
     */
    private static String entry(TrafficEntry entry) {
        return entry(entry.uid, entry.rxBytes, entry.txBytes, entry.timestamp);
    }

    @Test
    public void aListedCallerGetsEachAppsMobileUsageThroughTheBinderAndAnUnlistedOneNothing() throws Exception {
        StatsScenario.installApp(WECHAT, WECHAT_UID, "微信");
        StatsScenario.installApp(WEIBO, WEIBO_UID, "微博");
        StatsScenario.launchWithSavingOn();
        StatsScenario.engineUsage(WECHAT_UID, 100 * KB, 600 * KB, 20 * KB);
        StatsScenario.engineUsage(WEIBO_UID, 50 * KB, 200 * KB, 10 * KB);
        // The window runs from the start of today to an hour ahead, so the usage recorded just
        // above lies inside it.
        long start = TimeSpan.startOfDay(TimeSpan.currentTimeMillis());
        long end = TimeSpan.currentTimeMillis() + 3600000L;

        SdkCaller.callAs("com.opera.max.sdk.traffic.test", 10200);
        ITrafficService traffic = SdkCaller.TrafficProxy.asInterface(SdkCaller.bind(TrafficService.class));
        // Per app: received, sent, and what saving spared (original less received).
        Map<Integer, TrafficEntry> all = traffic.getEntryMap("", start, end, true);
        assertEquals(2, all.size());
        // Saved is original less received: 600 KB - 100 KB = 500 KB, and for the other app 200 KB
        // - 50 KB = 150 KB.
        assertEquals(entry(WECHAT_UID, 100 * KB, 20 * KB, 500 * KB), entry(all.get(WECHAT_UID)));
        assertEquals(entry(WEIBO_UID, 50 * KB, 10 * KB, 150 * KB), entry(all.get(WEIBO_UID)));
        assertEquals(entry(WEIBO_UID, 50 * KB, 10 * KB, 150 * KB), entry(traffic.getEntry("", WEIBO_UID, start, end, true)));
        // In quarter-hour steps the series holds the same bytes.
        long received = 0;
        // A step of 900000 ms is 15 minutes; the steps must add up to the full 50 KB, so no bytes
        // are lost or counted twice at step edges.
        for (TrafficEntry step : traffic.getEntries("", WEIBO_UID, start, end, 900000L, true)) {
            received += step.rxBytes;
        }
        assertEquals(50 * KB, received);

        // The identity changes after binding, and the same proxy then returns null, so the listing
        // is checked on each call rather than when the proxy is bound.
        SdkCaller.callAs("com.example.other", 10201);
        assertNull(traffic.getEntryMap("", start, end, true));
        assertNull(traffic.getEntry("", WEIBO_UID, start, end, true));
    }
}
