/*
 * Feeds VpnStatsReporter three engine records for one app: one of an unknown type, one that runs
 * out of values partway, and one of type 0. After the flush and the store drain, it checks that
 * today's traffic holds a single bucket with only the readable values.
 */
package com.opera.max;

import android.app.Application;

import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.vpn.VpnStatsReporter;
import com.opera.max.core.web.TrafficBucket;
import com.opera.max.core.web.WebUsageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EngineBatchTest {

    @Test
    public void aBadRecordFromTheEngineDropsOnlyWhatCannotBeRead() throws Exception {
        // As on the phone, where assert statements don't run.
        getClass().getClassLoader().setClassAssertionStatus("com.opera.max.core.vpn.VpnStatsReporter", false);
        Application app = TrafficHost.prepare();
        int uid = TrafficHost.BROWSER_UID;
        VpnStatsReporter reporter = new VpnStatsReporter(app);
        // Each record's first value holds the record type in its upper 32 bits and the uid in its
        // lower 32.
        reporter.addUsage(new long[]{(7L << 32) | uid, 1, 1});                          // unknown type
        reporter.addUsage(new long[]{(1L << 32) | uid, 100, 400, 20, (1L << 32) | uid, 5}); // then cut off
        reporter.addUsage(new long[]{uid, 50, 5});                                      // type 0
        reporter.flushAll();
        TrafficHost.drainStore();

        List<TrafficBucket> apps = WebUsageManager.getDefaultInstance().getUidTraffic(TimeSpan.today(), null, null).snapshot(true);
        assertEquals(1, apps.size());
        // The expected totals match 100 + 50 received, 400 + 50 original and 20 + 5 sent. The
        // unknown-type record's values add nothing to them.
        assertEquals("received 150 original 450 sent 25",
                "received " + apps.get(0).getReceived() + " original " + apps.get(0).getQuota() + " sent " + apps.get(0).getSent());
    }
}
