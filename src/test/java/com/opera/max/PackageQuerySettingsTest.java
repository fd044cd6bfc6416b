package com.opera.max;

import android.os.IBinder;

import com.opera.max.sdk.traffic_package.PackageQueryService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J33: the data-plan query service keeps province, brand and inquiry code per SIM slot, as another
 * app sets and reads them on a dual-SIM phone.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageQuerySettingsTest {
    private static final String QUERY = PackageQueryServiceTest.QUERY;

    /** Province (codes 1, 2), brand (3, 4) and inquiry code (5, 6) of one slot, as the caller reads them. */
    private static String settings(IBinder query, int slot) {
        return SdkCaller.call(query, QUERY, 1, slot).readString() + " " + SdkCaller.call(query, QUERY, 3, slot).readString()
                + " " + SdkCaller.call(query, QUERY, 5, slot).readString();
    }

    private static boolean set(IBinder query, int code, int slot, String value) {
        return SdkCaller.call(query, QUERY, code, slot, value).readInt() != 0;
    }

    @Test
    public void eachSlotKeepsItsOwnSettingsAndUnknownProvincesAndBrandsAreRefused() throws Exception {
        PhoneHost.dualSim();
        PhoneHost.insertSim(0, DataPlanScenario.CMCC_IMSI);
        PhoneHost.insertSim(1, DataPlanScenario.BJ_CU_IMSI);
        SdkCaller.callAs("com.opera.max.sdk.traffic_package.test", 10510);
        IBinder query = SdkCaller.bind(PackageQueryService.class);
        assertTrue(set(query, 2, 0, "广东"));
        assertTrue(set(query, 4, 0, "全球通"));
        assertTrue(set(query, 6, 0, "CXLL"));
        assertTrue(set(query, 2, 1, "北京"));
        assertTrue(set(query, 4, 1, "联通4G"));
        // Code 10 sets the inquiry code without a check.
        SdkCaller.call(query, QUERY, 10, 1, "3011");
        assertEquals("广东 全球通 CXLL", settings(query, 0));
        assertEquals("北京 联通4G 3011", settings(query, 1));

        assertFalse(set(query, 2, 0, "火星"));
        assertFalse(set(query, 4, 0, "无此品牌"));
        assertEquals("广东 全球通 CXLL", settings(query, 0));
        // A third slot doesn't exist.
        assertFalse(set(query, 2, 2, "广东"));
        assertNull(SdkCaller.call(query, QUERY, 1, 2).readString());
    }
}
