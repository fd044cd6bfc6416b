package com.opera.max;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.drarino.max.R;
import com.opera.max.ui.v5.trafficsell.PayFailedDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J23: from the data-plan card's buy button, a typed number gets the operator's packages from the
 * recharge server (a number of no known operator gets none), a package is ordered and paid with
 * Alipay, whose stand-in answers unpaid (WeChat isn't installed): the page says so and the history
 * lists the order as unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BuyPackageTest {
    @Rule
    public final DataPlanScenario.Server stub = new DataPlanScenario.Server();

    @Test
    public void typedNumberGetsPackagesAndAnUnpaidAlipayOrderIsListedUnpaid() throws Exception {
        SellScenario sell = SellScenario.open();

        sell.type("23800138000");
        assertEquals("暂不支持该号码", DataPlanScenario.text(sell.screen, R.id.v5_sell_operator));
        assertTrue(stub.server.received("recharge-api.example", "/api/v1/product/list").isEmpty());

        sell.type("10012345678");
        PhoneHost.await(() -> DataPlanScenario.text(sell.screen, R.id.v5_sell_request_des).equals("该号码暂无可购买的流量包"));

        sell.type("13800138000");
        GridView grid = sell.awaitProducts();
        assertEquals("中国移动", DataPlanScenario.text(sell.screen, R.id.v5_sell_operator));
        assertEquals(Arrays.asList("30M\n4.9元\n5元\n", "70M\n9.8元\n10元\n", "150M\n19.5元\n20元\n", "500M\n29元\n30元\n", "1G\n48元\n50元\n"),
                StatsScenario.rows(grid));
        StatsScenario.screenshot(sell.screen, "sell-products");

        sell.pickProduct(1);
        String page = StatsScenario.text(sell.screen.findViewById(R.id.v5_sell_pay_order_package).getRootView());
        assertTrue(page, page.contains("70M流量包\n全国流量，当月有效\n¥9.8\n¥10\n13800138000\n中国移动\n选择支付方式\n支付宝\n微信支付"));

        sell.pay(1);
        assertEquals("未安装微信或版本不支持", ShadowToast.getTextOfLatestToast());
        sell.pay(0);
        PhoneHost.await(() -> sell.dialog() instanceof PayFailedDialog);
        StatsScenario.screenshot(sell.screen, "sell-payment");

        ((PayFailedDialog) sell.dialog()).getDialog().findViewById(R.id.v5_sell_confrim).performClick();
        sell.screen.findViewById(R.id.v5_sale_action_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> history = sell.history(R.id.v5_tv_history);
        assertEquals(history.toString(), 1, history.size());
        assertTrue(history.get(0), history.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\n未支付\n充值70M\n13800138000\n¥9.8\n支付宝\n"));
        StatsScenario.screenshot(sell.screen, "sell-history");
    }

    @Test
    public void queryThatFailsOnTheNetworkIsRetried() throws Exception {
        SellScenario sell = SellScenario.open();
        stub.server.stop();
        sell.type("13800138000");
        View retry = sell.screen.findViewById(R.id.v5_sell_try_again);
        PhoneHost.await(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("查询失败，请检查网络后重试", DataPlanScenario.text(sell.screen, R.id.v5_sell_request_des));

        stub.server = StubServer.start();
        retry.performClick();
        assertEquals(5, sell.awaitProducts().getCount());
    }
}
