/*
 * Checks that a per-app usage loader for today, once reloaded and shown, picks up traffic added to
 * the default WebUsageManager without another reload call. Each change is followed by
 * TrafficHost.drainStore before the entries are read, and a counter in the listener tracks
 * completed loads.
 */
package com.opera.max;

import android.app.Application;

import com.opera.max.core.util.SortOption;
import com.opera.max.core.util.SortOrder;
import com.opera.max.core.util.TimeSpanProvider;
import com.opera.max.core.web.ApplicationManager;
import com.opera.max.core.web.LoadCompleteListener;
import com.opera.max.core.web.TrafficBucket;
import com.opera.max.core.web.UsageLoader;
import com.opera.max.core.web.ViewAction;
import com.opera.max.core.web.WebUsageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LiveUsageTest {

    @Test
    public void aShownPerAppLoaderTakesNewUsageWithoutReload() throws Exception {
        Application app = TrafficHost.prepare();
        // A one-element array, because the anonymous listener may only capture effectively final
        // locals but still has to count.
        final int[] loads = {0};
        UsageLoader perApp = new UsageLoader(app, TimeSpanProvider.TODAY, new LoadCompleteListener() {
            @Override
            public void onLoadComplete() {
                loads[0]++;
            }
        });
        perApp.reload();
        perApp.handleVisibility(ViewAction.SHOW);
        TrafficHost.drainStore();
        // Nothing has been added yet, so the sorted list of up to 10 entries is empty.
        assertEquals(0, perApp.getEntries(10, new SortOption(SortOrder.BY_USED, true)).size());

        // Compressed usage as the engine's reports reach the manager: received, original, sent.
        WebUsageManager.getDefaultInstance().addPackageTraffic(TrafficHost.BROWSER, 100000, 400000, 20000);
        TrafficHost.drainStore();
        int appId = ApplicationManager.getInstance().findApp(TrafficHost.BROWSER, 3).getUid();
        List<TrafficBucket> apps = perApp.getEntries(10, new SortOption(SortOrder.BY_USED, true));
        assertEquals(1, apps.size());
        assertEquals(appId, apps.get(0).getBucketId());
        // The expected figures follow from the three arguments: used is received plus sent (100000
        // + 20000 = 120000), original is passed through, and saved is original minus received
        // (400000 − 100000 = 300000).
        assertEquals("used 120000 original 400000 saved 300000",
                "used " + apps.get(0).getUsed() + " original " + apps.get(0).getQuota() + " saved " + apps.get(0).getFree());

        // More of it adds to the app's entry.
        WebUsageManager.getDefaultInstance().addPackageTraffic(TrafficHost.BROWSER, 50000, 100000, 10000);
        TrafficHost.drainStore();
        apps = perApp.getEntries(10, new SortOption(SortOrder.BY_USED, true));
        // Totals accumulate: used 120000 + 60000, original 400000 + 100000, saved 300000 + 50000.
        assertEquals("used 180000 original 500000 saved 350000",
                "used " + apps.get(0).getUsed() + " original " + apps.get(0).getQuota() + " saved " + apps.get(0).getFree());
        // Three completions over the run, though reload was called only once.
        assertEquals(3, loads[0]);
    }
}
