package com.opera.max;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.CarrierType;
import com.opera.max.core.web.NetworkState;
import com.opera.max.core.web.Period;
import com.opera.max.core.web.RoamingState2;
import com.opera.max.core.web.TimedRecord;
import com.opera.max.core.web.TrafficRecord;
import com.opera.max.core.web.TrafficTotalsWithExtra;
import com.opera.max.core.web.UsageRange;
import com.opera.max.core.web.WebUsageTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * The rules under every statistics screen: traffic is kept in 15-minute windows per network
 * state, one range (and one boost.db row) per app and state within a window, and what is read
 * back sums the stored rows with those not yet written.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageWindowsTest {
    private static final long QUARTER = 15 * 60 * 1000;

    private static TrafficRecord record(int uid, CarrierType carrier, int flags, long received, long original, long sent) {
        return new TrafficRecord(uid, carrier, RoamingState2.ROAMING_HOME, false, flags, received, original, sent);
    }

    private static NetworkState state(long time, CarrierType carrier) {
        return new NetworkState(time, carrier, RoamingState2.ROAMING_HOME, false, false);
    }

    private static String usage(UsageRange range) {
        return range.extent.getBucketId() + ": " + range.extent.getReceived() + " " + range.extent.getQuota() + " " + range.extent.getSent();
    }

    /** The app's clock is the wall clock: waits when a quarter hour is about to begin. */
    private static long quarterStart() throws InterruptedException {
        long now = System.currentTimeMillis();
        if (QUARTER - now % QUARTER < 10000) {
            Thread.sleep(QUARTER - now % QUARTER + 100);
            now = System.currentTimeMillis();
        }
        return now - now % QUARTER;
    }

    private static WebUsageTracker openTracker() {
        WebUsageTracker tracker = new WebUsageTracker(RuntimeEnvironment.getApplication());
        tracker.open(); // opens boost.db
        return tracker;
    }

    @Test
    public void recordsFallIntoQuarterHourWindowsPerNetworkState() throws Exception {
        WebUsageTracker tracker = openTracker();
        long quarter = quarterStart();
        // On cellular since before this quarter hour: the window starts at the quarter.
        tracker.saveSnapshot(state(quarter - 60000, CarrierType.CARRIER_CELLULAR));
        Map<Long, List<UsageRange>> batch = tracker.groupByPeriod(Arrays.asList(
                record(1, CarrierType.CARRIER_CELLULAR, 0, 100, 100, 10),
                record(2, CarrierType.CARRIER_CELLULAR, 0, 50, 50, 5),
                record(1, CarrierType.CARRIER_CELLULAR, 0, 200, 200, 20)));
        assertEquals(new HashSet<>(Arrays.asList(quarter)), batch.keySet());
        assertEquals("1: 300 300 30", usage(batch.get(quarter).get(0)));
        assertEquals("2: 50 50 5", usage(batch.get(quarter).get(1)));
        assertEquals(2, batch.get(quarter).size());

        // Wi-Fi comes up: its traffic opens a window at the change, while cellular traffic that
        // is reported late still goes to the cellular window, which now ends just before it.
        long wifiAt = System.currentTimeMillis();
        tracker.saveSnapshot(state(wifiAt, CarrierType.CARRIER_WIFI));
        batch = tracker.groupByPeriod(Arrays.asList(
                record(1, CarrierType.CARRIER_WIFI, 0, 1000, 1000, 100),
                record(1, CarrierType.CARRIER_CELLULAR, 0, 400, 400, 40)));
        assertEquals(new HashSet<>(Arrays.asList(quarter, wifiAt)), batch.keySet());
        assertEquals("1: 1000 1000 100", usage(batch.get(wifiAt).get(0)));
        assertEquals("1: 400 400 40", usage(batch.get(quarter).get(0)));
        assertEquals(wifiAt - 1, batch.get(quarter).get(0).end);

        // What the screens read joins the batches: per app, over both windows.
        SparseArray<TrafficTotalsWithExtra> perApp = tracker.queryUsage(TimeSpan.today(), null, false).getStats();
        assertEquals(1700, perApp.get(1).getReceived());
        assertEquals(170, perApp.get(1).getSent());
        assertEquals(50, perApp.get(2).getReceived());
    }

    @Test
    public void aWindowIsOneRowPerAppAndStateAndLaterWritesAddToIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WebUsageTracker tracker = openTracker();
        long quarter = quarterStart();
        tracker.saveSnapshot(state(quarter - 60000, CarrierType.CARRIER_CELLULAR));
        // Compressed traffic (flags 3: saving on) of app 1, its plain traffic, and app 2's.
        tracker.groupByPeriod(Arrays.asList(
                record(1, CarrierType.CARRIER_CELLULAR, 3, 100, 400, 20),
                record(1, CarrierType.CARRIER_CELLULAR, 0, 50, 50, 5),
                record(2, CarrierType.CARRIER_CELLULAR, 3, 10, 30, 1)));
        tracker.flush(true);
        tracker.groupByPeriod(Arrays.asList(record(1, CarrierType.CARRIER_CELLULAR, 3, 100, 400, 20)));
        tracker.flush(true);

        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("boost.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor rows = db.rawQuery("SELECT appid, time, received, original, sent FROM traffic_compressed ORDER BY appid", null);
        assertEquals(2, rows.getCount());
        rows.moveToFirst();
        assertEquals("1 " + quarter + " 200 800 40", rows.getInt(0) + " " + rows.getLong(1) + " " + rows.getLong(2) + " " + rows.getLong(3) + " " + rows.getLong(4));
        rows.moveToNext();
        assertEquals("2 " + quarter + " 10 30 1", rows.getInt(0) + " " + rows.getLong(1) + " " + rows.getLong(2) + " " + rows.getLong(3) + " " + rows.getLong(4));
        rows.close();
        rows = db.rawQuery("SELECT appid, received, sent FROM traffic_uncompressed", null);
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("1 50 5", rows.getInt(0) + " " + rows.getLong(1) + " " + rows.getLong(2));
        rows.close();
        db.close();

        // Read back per app: plain traffic counts its received bytes as original, so nothing saved.
        tracker.groupByPeriod(Arrays.asList(record(1, CarrierType.CARRIER_CELLULAR, 0, 7, 7, 3)));
        TrafficTotalsWithExtra first = tracker.queryUsage(TimeSpan.today(), null, false).getStats().get(1);
        assertEquals(257, first.getReceived());
        assertEquals(857, first.getQuota());
        assertEquals(48, first.getSent());
        assertEquals(600, first.getFree());
        // ... and per day, for all apps: one record for today.
        List<TimedRecord> days = tracker.getPeriodUsage(TimeSpan.today(), Period.DAILY, null);
        assertEquals(1, days.size());
        assertEquals(TimeSpan.today().getStart(), days.get(0).getSource().getStart());
        assertEquals(267, days.get(0).getReceived());
        assertEquals(887, days.get(0).getQuota());
        assertEquals(49, days.get(0).getSent());
    }
}
