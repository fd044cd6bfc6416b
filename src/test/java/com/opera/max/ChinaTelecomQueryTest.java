package com.opera.max;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.drarino.max.R;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.StringUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import stubserver.DataPlanRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J22: a China Telecom SIM's card asks CT's API: the province takes API queries, the phone
 * verifies its number by SMS to CT's port, and the number's plan comes back and shows on the card.
 */
@RunWith(RobolectricTestRunner.class)
public class ChinaTelecomQueryTest {
    /** A CT SIM of Guangzhou (area code 020 in the IMSI). */
    static final String GZ_CT_IMSI = "460033123402056";
    @Rule
    public final DataPlanScenario.Server stub = new DataPlanScenario.Server();

    @Before
    public void preparePhone() {
        PhoneHost.grantSms();
        // the polling of the verification runs on the framework's CountDownTimer
        System.setProperty("robolectric.useRealCountDownTimer", "true");
    }

    @Test
    public void cardShowsThePlanFromChinaTelecomsApiAfterTheNumberIsVerified() throws Exception {
        TelephonyManager phone = (TelephonyManager) PhoneHost.app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("861234567890123");
        // An earlier run fetched the online profile that lets CT numbers use CT's API.
        String profileUrl = "http://config.vendor.example/MaxOnline/config.json?_u=" + DeviceInfo.getDeviceId();
        PhoneHost.app().getSharedPreferences("com.opera.max.profiles", 0).edit()
                .putString(StringUtils.md5Hex(profileUrl) + ".json", "{\"forceUseSmsQuery\":false}").commit();
        DataPlanRoutes.current().setCtPlan(DataPlanRoutes.ctMobileOf(GZ_CT_IMSI), 3 * 1024 * 1024, 1024 * 1024, 12);
        DataPlanScenario card = DataPlanScenario.start(GZ_CT_IMSI);
        assertTrue(card.cardText(0), card.cardText(0).contains("电信号码由运营商接口查询"));

        ShadowSmsManager.TextSmsParams sms = card.query(0);
        assertEquals("1065918911", sms.getDestinationAddress());
        PhoneHost.reportSent(sms);
        DataPlanRoutes.current().receiveCtSms(sms.getText());
        // the verification is polled every 5 s
        PhoneHost.await(() -> {
            TrafficHost.idle(5);
            return !PackageQueryHelper.getInstance().getQuery(0).isRunning();
        });
        card.awaitDone(0);
        assertEquals("2 GB, used 33%", card.ring(0));
        assertEquals(1, stub.server.received("yjdg.21cn.com", "/yjdg/api/v1/phone/info").size());

        card.card(0).findViewById(R.id.package_manual_query).performClick();
        card.awaitDone(0);
        assertEquals(sms, PhoneHost.lastSent());
        assertEquals(2, stub.server.received("yjdg.21cn.com", "/yjdg/api/v1/phone/info").size());
    }
}
