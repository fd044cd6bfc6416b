package com.opera.max;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.opera.max.core.util.NetworkStatsTracker;
import com.opera.max.core.util.StatPeriodicReportService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The periodic report: started every three hours by its alarm, it brings the network-time
 * tracker up to date; at shutdown the alarm is cancelled and the times on each network are saved
 * (network.stats) for the next boot.
 */
@RunWith(RobolectricTestRunner.class)
public class StatPeriodicReportTest {

    @Test
    public void theAlarmRunsTheReportAndShutdownSavesTheNetworkTimes() throws Exception {
        // saving on: the cluster configuration that the report needs is loaded
        Application app = StatsScenario.launchWithSavingOn().getApplication();
        ShadowAlarmManager.ScheduledAlarm alarm = Reporting.alarmFor(StatPeriodicReportService.OnAlarmReceive.class);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(3 * AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
        assertNull(NetworkStatsTracker.getInstance());

        Reporting.fireAlarm(StatPeriodicReportService.OnAlarmReceive.class, StatPeriodicReportService.class);
        Thread.sleep(20);
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(Reporting.alarmFor(StatPeriodicReportService.OnAlarmReceive.class));
        List<String> saved = Files.readAllLines(new File(app.getFilesDir(), "network.stats").toPath(), StandardCharsets.UTF_8);
        assertEquals(2, saved.size());
        // today's sample: cellular, no network, other, day end, Wi-Fi; the mobile network was on
        long cellular = Long.parseLong(saved.get(1).split(",")[0]);
        assertTrue(String.valueOf(cellular), cellular >= 20);
    }
}
