/*
 * Covers the per-slot SMS settings and the manual usage input. The first test reads the stored
 * province and code back in the settings screen, changes the refresh day and, through a dialog
 * that survives recreation, the inquiry code, then checks that the next query SMS carries the new
 * code. It then edits the figures by hand and tries an idle use above the idle total. The second
 * test shows that the idle check refuses whichever edit pushes the value over the total, not just
 * a last digit.
 */
package com.opera.max;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.drarino.max.R;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.sms.SmsTrafficPackage;
import com.opera.max.ui.v5.ConfirmDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J21: the SMS settings of a slot (refresh day, inquiry code) are stored and used by the next
 * query; the manual input shows on the card and refuses an idle use above the idle total.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsSettingsTest {
    @Rule
    public final DataPlanScenario.Server stub = new DataPlanScenario.Server();

    @Before
    public void preparePhone() {
        PhoneHost.grantSms();
    }

    @Test
    public void settingsAreStoredAndUsedAndManualInputShowsOnTheCard() throws Exception {
        DataPlanScenario card = DataPlanScenario.start(DataPlanScenario.GD_CMCC_IMSI);
        DataPlanScenario.awaitConfigured(0);
        // The first reply gives the slot 1024MB total and 300MB used, which the manual input
        // screen shows further down.
        card.reply(0, card.query(0), "您本月套餐内国内流量共1024MB，已使用300MB。");

        Activity settings = card.openFromCard(0, R.id.operator_province_view);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.drarino_inquiry_code_setting_container).getVisibility());
        DataPlanScenario.assertText("广东", settings, R.id.drarino_province);
        // The code shown is the one fetched when the slot was configured and sent by the query
        // above.
        DataPlanScenario.assertText("CXLL", settings, R.id.drarino_sms_inquiry_code);
        DataPlanScenario.pick(settings, R.id.drarino_traffic_refresh_day_setting_entrance, "15日");
        card.close(settings);
        SmsTrafficPackage query = (SmsTrafficPackage) PackageQueryHelper.getInstance().getQuery(0);
        // The refresh day is stored on the slot's query object as soon as the settings screen
        // closes.
        assertEquals("15日", query.getTrafficRefreshDay());

        settings = card.openFromCard(0, R.id.operator_province_view);
        settings.findViewById(R.id.drarino_inquiry_code_setting_entrance).performClick();
        // Idling lets the fragment transaction run, so the dialog exists before the screen is
        // recreated.
        shadowOf(Looper.getMainLooper()).idle();
        // The open box outlives the screen's recreation (as on rotation) with its title and callback.
        settings = card.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ConfirmDialog codeBox = (ConfirmDialog) settings.getFragmentManager().findFragmentByTag("dialog");
        // The title is read from the recreated screen's dialog, showing the fragment was restored
        // with its content.
        assertEquals(settings.getString(R.string.drarino_dialog_sms_inquiry_code_title), codeBox.mTitleView.getText().toString());
        ((EditText) codeBox.getDialog().findViewById(R.id.drarino_dialog_input_box)).setText("LLCX");
        codeBox.mOkBtn.performClick();
        card.close(settings);
        assertEquals("LLCX", query.getInquiryCode());
        // The next query's SMS text is now the edited code, not CXLL.
        assertEquals("LLCX", card.query(0).getText());

        Activity input = card.openFromCard(0, R.id.package_usage_total);
        DataPlanScenario.assertText("1024", input, R.id.pkg_query_total_usage_setting);
        // The manual input opens filled with the figures from the last parsed reply.
        DataPlanScenario.assertText("300", input, R.id.pkg_query_used_usage_setting);
        ((EditText) input.findViewById(R.id.pkg_query_used_usage_setting)).setText("512");
        input.findViewById(R.id.pkg_query_traffic_setting_idle).performClick();
        ((EditText) input.findViewById(R.id.pkg_query_idle_total_usage_setting)).setText("100");
        ((EditText) input.findViewById(R.id.pkg_query_idle_used_usage_setting)).setText("150");
        // Typing 150 into idle used, above the idle total of 100, is refused: the last digit is
        // dropped, leaving 15, and a toast explains why.
        DataPlanScenario.assertText("15", input, R.id.pkg_query_idle_used_usage_setting);
        assertEquals("闲时已用不能多于闲时总量", ShadowToast.getTextOfLatestToast());
        card.close(input);
        TrafficHost.idle(2);
        // Used 512 of 1024 MB leaves 512 MB, which is 50%.
        assertEquals("512 MB, used 50%", card.ring(0));
        // The idle item keeps 100 - 15 = 85 MB left, which is 85 * 1024 in KB.
        assertEquals(85 * 1024, query.getUsage().getIdleItem().left);
    }

    @Test
    public void aDigitTypedBeforeTheIdleUseIsTheOneRefused() throws Exception {
        DataPlanScenario card = DataPlanScenario.start(DataPlanScenario.GD_CMCC_IMSI);
        DataPlanScenario.awaitConfigured(0);

        Activity input = card.openFromCard(0, R.id.package_usage_total);
        input.findViewById(R.id.pkg_query_traffic_setting_idle).performClick();
        ((EditText) input.findViewById(R.id.pkg_query_idle_total_usage_setting)).setText("100");
        EditText idleUsed = (EditText) input.findViewById(R.id.pkg_query_idle_used_usage_setting);
        idleUsed.setText("15");
        // a 9 typed before the 15 makes 915 MB, above the total: the 9 goes, 15 stays
        idleUsed.getText().insert(0, "9");
        DataPlanScenario.assertText("15", input, R.id.pkg_query_idle_used_usage_setting);
        card.close(input);
        TrafficHost.idle(2);
        SmsTrafficPackage query = (SmsTrafficPackage) PackageQueryHelper.getInstance().getQuery(0);
        // As in the first test, the refused 9 leaves idle used at 15, so 85 MB of idle data are
        // left.
        assertEquals(85 * 1024, query.getUsage().getIdleItem().left);
    }
}
