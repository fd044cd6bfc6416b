/*
 * Three scenarios run on the sell screen that SellScenario opens, each backed by a local
 * StubServer held in a JUnit rule. The first checks operator lookup for typed numbers, then the
 * product grid, ordering, the failed payment and the history. The second stops the server so the
 * query fails, then restarts it so the retry succeeds. The third fills the phone box from a
 * contacts provider registered under the com.android.contacts authority, with a chooser for a
 * contact with several numbers. The contact helper inserts the rows, and pickContact answers the
 * screen's ACTION_PICK with one of them.
 */
package com.opera.max;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.drarino.max.R;
import com.opera.max.ui.v5.trafficsell.ContactChoiceDialog;
import com.opera.max.ui.v5.trafficsell.PayFailedDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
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
        // No await comes before this check, so it only proves that no product-list request had
        // reached the server by this point.
        assertTrue(stub.server.received("recharge-api.example", "/api/v1/product/list").isEmpty());

        sell.type("10012345678");
        // This number gets an empty product list, so the test waits on the description text rather
        // than on the grid.
        PhoneHost.await(() -> DataPlanScenario.text(sell.screen, R.id.v5_sell_request_des).equals("该号码暂无可购买的流量包"));

        sell.type("13800138000");
        GridView grid = sell.awaitProducts();
        assertEquals("中国移动", DataPlanScenario.text(sell.screen, R.id.v5_sell_operator));
        // Each string holds one cell's texts, each ended by a newline, listed in grid order.
        assertEquals(Arrays.asList("30M\n4.9元\n5元\n", "70M\n9.8元\n10元\n", "150M\n19.5元\n20元\n", "500M\n29元\n30元\n", "1G\n48元\n50元\n"),
                StatsScenario.rows(grid));
        StatsScenario.screenshot(sell.screen, "sell-products");

        // Index 1 picks the second grid entry, the 70M package that the order page then shows.
        sell.pickProduct(1);
        String page = StatsScenario.text(sell.screen.findViewById(R.id.v5_sell_pay_order_package).getRootView());
        assertTrue(page, page.contains("70M流量包\n全国流量，当月有效\n¥9.8\n¥10\n13800138000\n中国移动\n选择支付方式\n支付宝\n微信支付"));

        // The second listed payment method only raises a toast, so pay(0) can follow on the same
        // page.
        sell.pay(1);
        assertEquals("未安装微信或版本不支持", ShadowToast.getTextOfLatestToast());
        sell.pay(0);
        // pay(0) ends in PayFailedDialog, which appears only after posted work runs, hence the
        // await.
        PhoneHost.await(() -> sell.dialog() instanceof PayFailedDialog);
        StatsScenario.screenshot(sell.screen, "sell-payment");

        ((PayFailedDialog) sell.dialog()).getDialog().findViewById(R.id.v5_sell_confrim).performClick();
        sell.screen.findViewById(R.id.v5_sale_action_back).performClick();
        // Runs the posted work of confirm and back, so the history list is filled before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> history = sell.history(R.id.v5_tv_history);
        assertEquals(history.toString(), 1, history.size());
        // Date and time come from the clock when the order was placed, so they are matched by
        // pattern; the other lines are fixed.
        assertTrue(history.get(0), history.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\n未支付\n充值70M\n13800138000\n¥9.8\n支付宝\n"));
        StatsScenario.screenshot(sell.screen, "sell-history");
    }

    @Test
    public void queryThatFailsOnTheNetworkIsRetried() throws Exception {
        SellScenario sell = SellScenario.open();
        // Stopping the server before typing makes the product query fail, which brings up the
        // retry view.
        stub.server.stop();
        sell.type("13800138000");
        View retry = sell.screen.findViewById(R.id.v5_sell_try_again);
        PhoneHost.await(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("查询失败，请检查网络后重试", DataPlanScenario.text(sell.screen, R.id.v5_sell_request_des));

        // Reassigned on the rule, so stub.server refers to the running server from here on.
        stub.server = StubServer.start();
        retry.performClick();
        assertEquals(5, sell.awaitProducts().getCount());
    }

    @Test
    public void numberPickedFromContactsGetsPackagesAndOneOfSeveralIsChosen() throws Exception {
        // Registers PhoneProvider under the contacts authority, so the inserts below and the
        // picked URI resolve against it.
        Robolectric.setupContentProvider(PhoneProvider.class, "com.android.contacts");
        Uri one = contact("张三", "+86 139 0013 9000");
        // Three numbers, of which the chooser later lists only the two that do not begin with 010.
        Uri two = contact("李四", "010 6552 9988", "138 0013 8000", "186 0000 0000");
        Uri none = contact("王五");
        SellScenario sell = SellScenario.open();

        pickContact(sell, one);
        // The box shows the number as stored, spaces kept, without its +86 prefix.
        assertEquals("139 0013 9000", DataPlanScenario.text(sell.screen, R.id.v5_sell_auto_fill_phone));
        assertEquals(5, sell.awaitProducts().getCount());

        pickContact(sell, two);
        ContactChoiceDialog choice = (ContactChoiceDialog) sell.dialog();
        ListView numbers = (ListView) choice.getView().findViewById(R.id.v5_sell_listview);
        // Rows show the numbers without spaces.
        assertEquals(Arrays.asList("李四  (13800138000)\n", "李四  (18600000000)\n"), StatsScenario.rows(numbers));
        // getView(1) builds the second row afresh, and its phone view is clicked directly instead
        // of the list itself.
        numbers.getAdapter().getView(1, null, numbers).findViewById(R.id.v5_sell_phone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("186 0000 0000", DataPlanScenario.text(sell.screen, R.id.v5_sell_auto_fill_phone));
        PhoneHost.await(() -> DataPlanScenario.text(sell.screen, R.id.v5_sell_operator).equals("中国联通"));

        pickContact(sell, none);
        // A contact with no numbers leaves the box empty and only raises a toast.
        assertEquals("", DataPlanScenario.text(sell.screen, R.id.v5_sell_auto_fill_phone));
        assertEquals("该联系人没有手机号码", ShadowToast.getTextOfLatestToast());
    }

    /** A contact with these numbers in the phone's Contacts, and its URI. */
    private static Uri contact(String name, String... numbers) {
        ContentValues row = new ContentValues();
        row.put("display_name", name);
        // 1 whenever at least one number is given; with none, no data rows are written either.
        row.put("has_phone_number", numbers.length > 0 ? 1 : 0);
        Uri contact = PhoneHost.app().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, row);
        for (String number : numbers) {
            ContentValues phone = new ContentValues();
            // parseId reads the id at the end of the inserted contact's URI, which ties each data
            // row to that contact.
            phone.put("contact_id", ContentUris.parseId(contact));
            phone.put("display_name", name);
            phone.put("data1", number);
            PhoneHost.app().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, phone);
        }
        return contact;
    }

    /** Taps the phone box's contact icon; the Contacts app that it opens answers with this one. */
    private static void pickContact(SellScenario sell, Uri contact) {
        sell.screen.findViewById(R.id.v5_sell_auto_fill_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // If the click started no activity for result this is null, and the asserts below throw
        // NullPointerException.
        ShadowActivity.IntentForResult pick = shadowOf(sell.screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
        // Answers with RESULT_OK and the contact URI as data, as a finished contact pick would.
        shadowOf(sell.screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
