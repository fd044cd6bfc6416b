/*
 * Drives both slots through DataPlanScenario on a phone that PhoneHost sets up, switching tabs
 * between them. The last check shows that entering slot 0's plan leaves slot 1's ring as it was.
 */
package com.opera.max;

import android.app.Activity;
import android.telephony.MSimSmsManager;
import android.view.View;
import android.widget.EditText;

import com.drarino.max.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSmsManager;

import static org.junit.Assert.assertEquals;

/**
 * J19: on a dual-SIM phone the card has a tab per SIM, and each slot's card shows its own plan:
 * slot 1 from its operator's SMS reply (read from the SMS store), slot 0 from manual input.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DualSimCardTest {
    @Rule
    public final DataPlanScenario.Server stub = new DataPlanScenario.Server();

    /**
     * SMS permission and the dual-SIM setup are put in place before the test, and so before
     * DataPlanScenario.start launches the app.
     */
    @Before
    public void preparePhone() {
        PhoneHost.grantSms();
        PhoneHost.dualSim();
    }

    @Test
    public void eachSimSlotShowsItsOwnPlan() throws Exception {
        DataPlanScenario card = DataPlanScenario.start(DataPlanScenario.GD_CMCC_IMSI, DataPlanScenario.BJ_CU_IMSI);
        assertEquals(View.VISIBLE, card.home.findViewById(R.id.pkg_query_view_tab_container).getVisibility());
        // The query is tapped only after slot 1's SMS query reports its province, operator and
        // brand.
        DataPlanScenario.awaitConfigured(1);

        card.home.findViewById(R.id.slot1).performClick();
        TrafficHost.idle(1);
        assertEquals(View.VISIBLE, card.card(1).getVisibility());
        assertEquals(View.INVISIBLE, card.card(0).getVisibility());
        ShadowSmsManager.TextSmsParams sms = card.query(1);
        assertEquals("10010 3011 from slot 1", sms.getDestinationAddress() + " " + sms.getText() + " from slot " + MSimSmsManager.lastSlot);
        PhoneHost.reportSent(sms);
        PhoneHost.storeSms(1, "10010", "您的套餐流量共2GB，已用512MB");
        card.awaitDone(1);
        // A 2 GB plan with 512 MB used leaves 1.5 GB, and 512 of 2048 MB is 25 %.
        assertEquals("1.5 GB, used 25%", card.ring(1));
        StatsScenario.screenshot(card.home, "data-plan-card-sim2");

        card.home.findViewById(R.id.slot0).performClick();
        TrafficHost.idle(1);
        Activity input = card.openFromCard(0, R.id.package_usage_total);
        ((EditText) input.findViewById(R.id.pkg_query_total_usage_setting)).setText("2048");
        ((EditText) input.findViewById(R.id.pkg_query_used_usage_setting)).setText("100");
        card.close(input);
        TrafficHost.idle(2);
        // A 2048 MB plan with 100 MB used leaves 1948 MB, shown as 1.9 GB. 100 / 2048 is about 4.9
        // %, which the ring shows as 4.
        assertEquals("1.9 GB, used 4%", card.ring(0));
        assertEquals("1.5 GB, used 25%", card.ring(1));
    }
}
