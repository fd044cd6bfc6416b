package com.opera.max;

import android.os.IBinder;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.opera.max.sdk.traffic_package.IPackageQueryResultStub;
import com.opera.max.sdk.traffic_package.PackageQueryService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * J33: another app sets a slot's operator through the data-plan query service, starts a query and
 * gets the plan back on its callback as the JSON that the app writes.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageQueryServiceTest {
    static final String QUERY = "com.opera.max.sdk.traffic_package.IPackageQueryService";

    @Rule
    public final DataPlanScenario.Server stub = new DataPlanScenario.Server();

    /** The caller's callback; the service reaches it through PackageQueryResultProxy. */
    private static final class Results extends IPackageQueryResultStub {
        final List<String> json = new ArrayList<>();

        @Override
        public void onError(String result) {
            json.add(result);
        }

        @Override
        public void onPackageInfo(int packageId, String from, String body, long time) {
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    @Test
    public void aListedCallersQueryTextsTheOperatorAndItsCallbackGetsThePlanAsJson() throws Exception {
        PhoneHost.grantSms();
        // The user has opened the app once: its card took the operator from the SIM.
        DataPlanScenario.start(DataPlanScenario.CMCC_IMSI);
        SdkCaller.callAs("com.opera.max.sdk.traffic_package.test", 10500);
        IBinder query = SdkCaller.bind(PackageQueryService.class);
        Results results = new Results();
        SdkCaller.call(query, QUERY, 7, results);
        assertEquals(1, SdkCaller.call(query, QUERY, 2, 0, "广东").readInt());
        assertEquals(1, SdkCaller.call(query, QUERY, 4, 0, "全球通").readInt());
        // 0: the query has started (QueryError.OK).
        assertEquals(0, SdkCaller.call(query, QUERY, 8, 0, 0).readInt());

        PhoneHost.await(() -> PhoneHost.lastSent() != null);
        ShadowSmsManager.TextSmsParams sms = PhoneHost.lastSent();
        assertEquals("10086", sms.getDestinationAddress());
        assertEquals("CXLL", sms.getText());
        PhoneHost.reportSent(sms);
        PhoneHost.receiveSms(0, "10086", "尊敬的客户，您本月套餐内国内流量共1024MB，已使用300MB。");
        PhoneHost.await(() -> !results.json.isEmpty());

        JsonObject plan = JsonParser.parseString(results.json.get(0)).getAsJsonObject();
        assertEquals(0, plan.get("slotId").getAsInt());
        assertEquals(0, plan.get("errorCode").getAsInt());
        assertEquals(0, plan.get("queryType").getAsInt());
        JsonObject summary = plan.getAsJsonObject("summary");
        assertEquals(1024 * 1024, summary.get("total").getAsInt());
        assertEquals(300 * 1024, summary.get("used").getAsInt());

        // A caller off the list gets null for the province and -1 for a query.
        SdkCaller.callAs("com.example.other", 10501);
        assertNull(SdkCaller.call(query, QUERY, 1, 0).readString());
        assertEquals(-1, SdkCaller.call(query, QUERY, 8, 0, 0).readInt());
    }

    /** The query server can't be reached: the caller's operator-info query ends in a network error. */
    @Test
    public void anOperatorInfoQueryWhileTheServerIsDownEndsInANetworkError() throws Exception {
        PhoneHost.grantSms();
        DataPlanScenario.start(DataPlanScenario.CMCC_IMSI);
        SdkCaller.callAs("com.opera.max.sdk.traffic_package.test", 10500);
        IBinder query = SdkCaller.bind(PackageQueryService.class);
        Results results = new Results();
        SdkCaller.call(query, QUERY, 7, results);
        stub.server.stop();
        // 1: the operator info query.
        assertEquals(0, SdkCaller.call(query, QUERY, 8, 0, 1).readInt());
        PhoneHost.await(() -> !results.json.isEmpty());

        JsonObject reply = JsonParser.parseString(results.json.get(0)).getAsJsonObject();
        assertEquals(1, reply.get("queryType").getAsInt());
        assertEquals("Network error", reply.get("errorMsg").getAsString());
    }
}
