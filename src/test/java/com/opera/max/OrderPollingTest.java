/*
 * Places two orders for the same product and number through the sell screen, with
 * ShadowPayTask.paid set before each pay call to choose the payment outcome. The unpaid order must
 * end in QueryFailedDialog after five status queries, and the paid one must show the success panel
 * after one more. After the screen is reopened, the history lists both orders, newest first.
 */
package com.opera.max;

import android.view.View;

import com.drarino.max.R;
import com.opera.max.ui.v5.trafficsell.QueryFailedDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J23, after a payment whose result Alipay is still confirming: the page asks the recharge server
 * for the order's status at 2, 4, 6, 8 and 10 s; an order still unpaid (100) is given up after
 * the fifth query, a paid one (200) shows the success panel and is listed paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPayTask.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderPollingTest {
    @Rule
    public final DataPlanScenario.Server stub = new DataPlanScenario.Server();

    @Test
    public void unpaidOrderIsGivenUpAfterFiveQueriesAndPaidOneShowsSuccessAndIsListedPaid() throws Exception {
        SellScenario sell = SellScenario.open();
        sell.type("18912345678");
        sell.awaitProducts();
        sell.pickProduct(1);

        // A static flag, so it has to be set before each pay call.
        ShadowPayTask.paid = false;
        sell.pay(0);
        // The wait uses awaitWithClock because the status queries are spread over several seconds.
        SellScenario.awaitWithClock(() -> sell.dialog() instanceof QueryFailedDialog);
        assertEquals(5, stub.server.received("recharge-api.example", "/api/v1/order/query").size());
        assertEquals(View.GONE, sell.screen.findViewById(R.id.v5_sell_pay_successed_container).getVisibility());

        ShadowPayTask.paid = true;
        sell.pay(0);
        View success = sell.screen.findViewById(R.id.v5_sell_pay_successed_container);
        SellScenario.awaitWithClock(() -> success.getVisibility() == View.VISIBLE);
        // Six in all: the five from the first order plus one, so the paid order is confirmed on
        // its first query.
        assertEquals(6, stub.server.received("recharge-api.example", "/api/v1/order/query").size());
        assertNull(sell.dialog());
        StatsScenario.screenshot(sell.screen, "sell-paid");

        sell.screen.onBackPressed();
        assertTrue(sell.screen.isFinishing());
        sell.reopen();
        List<String> history = sell.history(R.id.v5_tv_history);
        // Index 0 is the second, paid order, so the list runs newest first.
        assertEquals(history.toString(), 2, history.size());
        assertTrue(history.get(0), history.get(0).contains("已支付\n充值100M\n18912345678\n¥9.5\n支付宝"));
        assertTrue(history.get(1), history.get(1).contains("未支付\n充值100M\n18912345678\n¥9.5\n支付宝"));
    }
}
