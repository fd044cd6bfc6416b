package com.opera.max;

import android.os.Looper;
import android.widget.ListView;

import com.drarino.max.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J23, the order history: pages of ten orders; scrolling to the end asks for the next page, from
 * the order after the last one shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderHistoryPagingTest {
    @Rule
    public final DataPlanScenario.Server stub = new DataPlanScenario.Server();

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        SellScenario sell = SellScenario.open();
        sell.type("13800138000");
        sell.awaitProducts();
        sell.pickProduct(0);
        for (int i = 1; i <= 12; i++) {
            int orders = i;
            sell.pay(0);
            PhoneHost.await(() -> stub.server.received("recharge-api.example", "/api/v1/upload_alipay_result").size() == orders);
        }
        sell.screen.findViewById(R.id.v5_sale_action_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(10, sell.history(R.id.v5_sale_right_menu).size());
        ListView list = (ListView) sell.screen.findViewById(R.id.v5_sell_record_list);
        // A fling to the last row; at its end the list tells its scroll listener.
        list.smoothScrollToPosition(list.getCount() - 1);
        TrafficHost.idle(2);
        PhoneHost.await(() -> list.getCount() == 12 + list.getFooterViewsCount());
        assertEquals(2, stub.server.received("recharge-api.example", "/api/v1/order/list").size());
    }
}
