/*
 * Follows one app's traffic from capture to storage to the screens. The save button turns saving
 * on, and the VPN service is built from the intent it started. The engine then reports compressed
 * traffic. After saving is turned off, the per-uid sampler reads counters that
 * ShadowUidTrafficStats supplies through UidStatRunner's /proc/uid_stat folder. Firing the
 * maintenance alarm writes the pending usage to boost.db, where both tables are checked. The
 * usage-chart loader and the daily-timeline loader must then report the same totals.
 */
package com.opera.max;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.drarino.max.R;
import com.opera.max.core.util.SortOption;
import com.opera.max.core.util.SortOrder;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.util.TimeSpanProvider;
import com.opera.max.core.vpn.NativeVPN;
import com.opera.max.core.vpn.NativeVPNService;
import com.opera.max.core.web.ApplicationManager;
import com.opera.max.core.web.DailyUsageLoader;
import com.opera.max.core.web.DataUsageMaintenanceScheduler;
import com.opera.max.core.web.TimedRecord;
import com.opera.max.core.web.TrafficBucket;
import com.opera.max.core.web.UsageLoader;
import com.opera.max.core.web.ViewAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowVpnService;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(UidStatRunner.class)
@Config(shadows = ShadowUidTrafficStats.class)
public class TrafficStatsTest {

    /**
     * Binds appId to the single '?' and requires exactly one row; its first three columns are
     * joined as longs, in the order the SELECT lists them.
     */
    private static String row(SQLiteDatabase db, String sql, int appId) {
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(appId)});
        assertEquals(1, cursor.getCount());
        assertTrue(cursor.moveToFirst());
        String row = cursor.getLong(0) + " " + cursor.getLong(1) + " " + cursor.getLong(2);
        cursor.close();
        return row;
    }

    @Test
    public void engineAndSampledUsageAreStoredInBoostDbAndReadBackPerAppAndDay() throws Exception {
        Application app = TrafficHost.prepare();
        Activity home = AppStart.launch();
        TextView save = (TextView) home.findViewById(R.id.v5_bt_save_operation);
        // A null prepare result means VPN consent is already given, so no consent screen comes
        // between the click and the service start.
        ShadowVpnService.setPrepareResult(null);
        save.performClick();
        TrafficHost.idle(1);
        Intent started;
        // Other services may start first; they are skipped until the VPN service's intent comes
        // up.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(NativeVPNService.class.getName()));
        ServiceController<NativeVPNService> vpn = Robolectric.buildService(NativeVPNService.class, started).create().startCommand(0, 1);
        TrafficHost.idle(1);

        // Saving on: the engine reports the browser's compressed traffic (type 1: received 100000
        // of an original 400000, sent 20000).
        NativeVPN.updateDataUsage(new long[]{(1L << 32) | TrafficHost.BROWSER_UID, 100000, 400000, 20000});
        TrafficHost.idle(1);

        // Saving off: the per-uid sampler takes over and sees the browser's counters grow.
        save.performClick();
        TrafficHost.idle(1);
        vpn.destroy();
        TrafficHost.idle(1);
        // The mobile totals are set to the browser's own counters, 5000 received and 1000 sent.
        ShadowUidTrafficStats.setUidBytes(TrafficHost.BROWSER_UID, 5000, 1000);
        ShadowTrafficStats.setMobileRxBytes(5000);
        ShadowTrafficStats.setMobileTxBytes(1000);
        // 30 seconds means 300 steps of 100 ms, with the store drained after each step.
        TrafficHost.run(30);

        // The daily maintenance alarm writes what is pending into boost.db.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Only alarms aimed at the maintenance scheduler are fired; any other scheduled alarm is
        // left alone.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(DataUsageMaintenanceScheduler.class.getName())) {
                alarms.fireAlarm(alarm);
            }
        }
        TrafficHost.idle(1);
        TrafficHost.drainStore();

        // Rows are keyed by the id that ApplicationManager gives the app, so that id, not
        // BROWSER_UID, is the query parameter.
        int appId = ApplicationManager.getInstance().findApp(TrafficHost.BROWSER, 3).getUid();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("boost.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals("100000 400000 20000", row(db, "SELECT received, original, sent FROM traffic_compressed WHERE appid = ?", appId));
        assertEquals("5000 1000 0", row(db, "SELECT received, sent, savings FROM traffic_uncompressed WHERE appid = ?", appId));
        db.close();

        // Read back per app (the loader of the usage charts) ...
        UsageLoader perApp = new UsageLoader(app, TimeSpanProvider.TODAY, null);
        // The loader reloads and is shown, then the store is drained so its queued queries finish
        // before the entries are read.
        perApp.reload();
        perApp.handleVisibility(ViewAction.SHOW);
        TrafficHost.drainStore();
        List<TrafficBucket> apps = perApp.getEntries(10, new SortOption(SortOrder.BY_USED, true));
        assertEquals(1, apps.size());
        TrafficBucket browser = apps.get(0);
        assertEquals(appId, browser.getBucketId());
        // Used is all traffic: 100000 + 20000 + 5000 + 1000 = 126000. Quota counts the original of
        // the compressed traffic plus the received bytes of the plain traffic: 400000 + 5000 =
        // 405000. Free is 400000 - 100000 = 300000.
        assertEquals(126000, browser.getUsed());
        assertEquals(405000, browser.getQuota());
        assertEquals(300000, browser.getFree());

        // ... and per day (the loader of the daily timeline).
        DailyUsageLoader perDay = new DailyUsageLoader(app, TimeSpanProvider.TODAY, null);
        perDay.reload();
        perDay.handleVisibility(ViewAction.SHOW);
        TrafficHost.drainStore();
        // All the traffic falls on today, so the timeline holds one record that starts at today's
        // start.
        assertEquals(1, perDay.items.size());
        TimedRecord today = perDay.items.get(0);
        assertEquals(TimeSpan.today().getStart(), today.getSource().getStart());
        assertEquals(126000, today.getUsed());
        assertEquals(405000, today.getQuota());
        assertEquals(300000, today.getFree());
    }
}
