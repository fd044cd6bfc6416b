package com.opera.max;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarino.max.R;

import org.robolectric.Robolectric;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The buying screens as a user reaches them: the data-plan card's buy button opens them, a number
 * is typed, a product and a pay method are tapped; the recharge server is the stand-in's.
 */
final class SellScenario {
    private final DataPlanScenario card;
    Activity screen;

    private SellScenario(DataPlanScenario card) {
        this.card = card;
    }

    /** Starts the app with a SIM in, opens the drawer and taps the card's buy button. */
    static SellScenario open() throws Exception {
        SellScenario sell = new SellScenario(DataPlanScenario.start(DataPlanScenario.CMCC_IMSI));
        sell.reopen();
        return sell;
    }

    /** Taps the card's buy button (again), which opens a new sell screen. */
    void reopen() throws Exception {
        card.card(0).findViewById(R.id.package_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(card.home).getNextStartedActivity();
        screen = Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a condition while the clock runs on (the pages poll after a delay). */
    static void awaitWithClock(java.util.function.BooleanSupplier condition) throws InterruptedException {
        PhoneHost.await(() -> {
            TrafficHost.idle(1);
            return condition.getAsBoolean();
        });
    }

    /** Types a number into the phone box, as the keyboard does. */
    void type(String number) {
        ((TextView) screen.findViewById(R.id.v5_sell_auto_fill_phone)).setText(number);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the product grid shows, and returns it. */
    GridView awaitProducts() throws InterruptedException {
        GridView grid = (GridView) screen.findViewById(R.id.v5_sell_product_grid);
        PhoneHost.await(() -> grid.getVisibility() == View.VISIBLE);
        return grid;
    }

    /** Taps the product at this place of the grid, which opens the payment page. */
    void pickProduct(int position) {
        GridView grid = (GridView) screen.findViewById(R.id.v5_sell_product_grid);
        grid.getAdapter().getView(position, null, grid).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a pay method of the payment page: 0 Alipay, 1 WeChat. */
    void pay(int method) {
        ListView methods = (ListView) screen.findViewById(R.id.v5_sell_payment_list);
        methods.getAdapter().getView(method, null, methods).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog that the pages show (they show one at a time), or null. */
    Fragment dialog() {
        return screen.getFragmentManager().findFragmentByTag("dialog");
    }

    /** Opens the order history from the page shown, waits for its first page and returns its rows. */
    List<String> history(int viewId) throws InterruptedException {
        screen.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) screen.findViewById(R.id.v5_sell_record_list);
        PhoneHost.await(() -> list.getVisibility() == View.VISIBLE);
        List<String> rows = StatsScenario.rows(list);
        return rows.subList(0, rows.size() - list.getFooterViewsCount());
    }
}
