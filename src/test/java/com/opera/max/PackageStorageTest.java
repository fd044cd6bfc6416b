package com.opera.max;

import android.app.AlarmManager;

import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.PackageStorage;
import com.opera.max.core.traffic_package.PackageUsageItem;
import com.opera.max.core.traffic_package.query.BasePackageQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;

/**
 * A slot's plan and settings are stored under its SIM's IMSI: a SIM that can't be read keeps the
 * last one's, another SIM starts empty, and the first SIM finds its own again. The daily alarm
 * recounts the usage when a new billing cycle has begun.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageStorageTest {

    private static String plan(BasePackageQuery query) {
        query.refresh();
        PackageUsageItem sum = query.getUsage().getSummedItem();
        return query.getLabel() + " " + sum.total / 1024 + "/" + sum.used / 1024 + "/" + sum.left / 1024;
    }

    @Test
    public void planAndSettingsFollowTheSimAndANewCycleRecountsUsage() throws Exception {
        PhoneHost.insertSim(0, DataPlanScenario.GD_CMCC_IMSI);
        AppStart.launch();
        BasePackageQuery query = PackageQueryHelper.getInstance().getQuery(0);
        query.setLabel("广东");
        query.setManualUsage(1024 * 1024, 300 * 1024, Integer.MIN_VALUE, Integer.MIN_VALUE, false);
        assertEquals("广东 1024/300/724", plan(query));

        PhoneHost.removeSim(0);
        assertEquals("广东 1024/300/724", plan(query));
        PhoneHost.insertSim(0, DataPlanScenario.BJ_CU_IMSI);
        assertEquals(" " + Integer.MIN_VALUE / 1024 + "/" + Integer.MIN_VALUE / 1024 + "/" + Integer.MIN_VALUE / 1024, plan(query));
        PhoneHost.insertSim(0, DataPlanScenario.GD_CMCC_IMSI);
        assertEquals("广东 1024/300/724", plan(query));

        ShadowAlarmManager.ScheduledAlarm daily = Reporting.alarmFor(PackageQueryHelper.TrafficAutoRefresher.class);
        assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);
        PackageStorage.putLong(0, "SMS_TS", System.currentTimeMillis() - 40L * AlarmManager.INTERVAL_DAY);
        daily.operation.send();
        PhoneHost.await(() -> query.getUsage().getSummedItem().used == 0);
        assertEquals("广东 1024/0/1024", plan(query));
    }
}
