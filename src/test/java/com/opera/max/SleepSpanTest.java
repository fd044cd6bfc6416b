/*
 * Checks that a night-mode span from 23:00 to 07:00 sleeps from its start until its end the next
 * morning. The helper fakes the local clock with a default time zone whose offset makes the
 * current instant read as the wanted time. It then fires the scheduler's start broadcast and asks
 * the manager whether it sleeps. The original zone is restored after each test.
 */
package com.opera.max;

import android.app.Application;
import android.content.Intent;

import com.opera.max.core.UserSettings;
import com.opera.max.core.util.DailyTime;
import com.opera.max.core.web.SleepModeManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SleepSpanTest {
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Whether night mode sleeps when its alarm fires while the day's clock shows hour:minute. */
    private static boolean sleepsAt(int hour, int minute) throws Exception {
        long now = System.currentTimeMillis();
        long localMs = (hour * 60L + minute) * 60000L;
        // The offset is the wanted time of day minus the current UTC time of day. For example, at
        // 10:00 UTC (36000000 ms into the day), asking for 23:00 (82800000) gives 46800000, a zone
        // of +13 h.
        TimeZone.setDefault(new SimpleTimeZone((int) (localMs - now % 86400000L), "clock"));
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("StartSleepMode").setClassName(app, SleepModeManager.class.getName() + "$Scheduler"));
        StatsScenario.idle();
        return SleepModeManager.getInstance().isSleeping();
    }

    @Test
    public void aSpanAcrossMidnightSleepsFromItsStartToItsEndTheNextMorning() throws Exception {
        // A null prepare result makes VpnService.prepare report the VPN as already allowed, so no
        // consent screen is needed.
        ShadowVpnService.setPrepareResult(null);
        UserSettings.getInstance().setBoolean("RUN_SILENTLY", false);
        SleepModeManager sleepMode = SleepModeManager.getInstance();
        sleepMode.setStartTime(new DailyTime(23, 0));
        sleepMode.setEndTime(new DailyTime(7, 0));
        sleepMode.setEnabled(true);
        StatsScenario.idle();

        assertEquals(false, sleepsAt(22, 59));
        assertEquals(true, sleepsAt(23, 0));
        assertEquals(true, sleepsAt(2, 30));
        assertEquals(true, sleepsAt(6, 59));
        // The end is exclusive while the start is inclusive: 23:00 sleeps, but 07:00 does not.
        assertEquals(false, sleepsAt(7, 0));
        assertEquals(false, sleepsAt(12, 0));
    }
}
