package com.opera.max;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.drarino.max.R;
import com.google.gson.JsonParser;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.vpn.OnlineConfigManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowVpnService;

import java.nio.charset.StandardCharsets;

import stubserver.DataPlanRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J22: once the app has fetched an online profile that allows it, a China Telecom SIM's card asks
 * CT's API: the province takes API queries, the phone verifies its number by SMS to CT's port, and
 * the number's plan and province come back and show on the card.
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
    public void cardShowsThePlanFromChinaTelecomsApiOnceTheOnlineProfileAllowsIt() throws Exception {
        TelephonyManager phone = (TelephonyManager) PhoneHost.app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("861234567890123");
        MenuScenario.post("http://config.vendor.example/MaxOnline/publish",
                "{\"forceUseSmsQuery\":false,\"ctPackageBuy\":true}".getBytes(StandardCharsets.UTF_8));
        DataPlanRoutes.current().setCtPlan(DataPlanRoutes.ctMobileOf(GZ_CT_IMSI), "广东省", 3 * 1024 * 1024, 1024 * 1024, 12);
        DataPlanScenario card = DataPlanScenario.start(GZ_CT_IMSI);
        assertFalse(card.cardText(0), card.cardText(0).contains("电信号码由运营商接口查询"));

        // Saving on fetches the online profile; the next SIM report (the SIM read again) rebuilds
        // the slot's query, and the card follows it.
        ShadowVpnService.setPrepareResult(null);
        StatsScenario.savingOn(card.home);
        PhoneHost.await(() -> OnlineConfigManager.getInstance().getProfile().isCtPackageBuy());
        PhoneHost.simReadAgain();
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
        assertTrue(card.cardText(0), card.cardText(0).contains("广东"));

        card.card(0).findViewById(R.id.package_manual_query).performClick();
        card.awaitDone(0);
        assertEquals(sms, PhoneHost.lastSent());
        assertEquals(2, stub.server.received("yjdg.21cn.com", "/yjdg/api/v1/phone/info").size());
    }

    /** CT's records hold no number for the SIM: the query's error goes out in the CT error report. */
    @Test
    public void aSimThatChinaTelecomHasNoRecordOfIsSentInTheErrorReport() throws Exception {
        TelephonyManager phone = (TelephonyManager) PhoneHost.app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("861234567890123");
        MenuScenario.post("http://config.vendor.example/MaxOnline/publish",
                "{\"forceUseSmsQuery\":false,\"ctPackageBuy\":true}".getBytes(StandardCharsets.UTF_8));
        DataPlanScenario card = DataPlanScenario.start(GZ_CT_IMSI);
        ShadowVpnService.setPrepareResult(null);
        StatsScenario.savingOn(card.home);
        PhoneHost.await(() -> OnlineConfigManager.getInstance().getProfile().isCtPackageBuy());
        PhoneHost.simReadAgain();

        card.card(0).findViewById(R.id.package_manual_query).performClick();
        PhoneHost.await(() -> {
            TrafficHost.idle(1);
            return stub.server.received("stats.example", "/traffic/collect").stream()
                    .anyMatch(report -> report.text().contains("CTError"));
        });
        String report = stub.server.received("stats.example", "/traffic/collect").stream()
                .filter(r -> r.text().contains("CTError")).findFirst().get().text();
        // the error comes with CT's reply to the SIM's number
        String reply = JsonParser.parseString(report).getAsJsonObject().getAsJsonArray("reports")
                .get(0).getAsJsonObject().get("message").getAsString();
        assertTrue(report, reply.contains("\"code\":\"3\""));
    }
}
