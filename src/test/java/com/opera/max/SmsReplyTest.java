/*
 * Checks what the SMS query does with what comes back on slot 0. A message from another number is
 * not parsed, a reply split in two parts is joined before parsing, and an unreadable reply, no
 * reply and a rejected code each end the query. The ring is read after each failure to show the
 * last good figures stay.
 */
package com.opera.max;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.drarino.max.R;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.sms.SmsTrafficPackage;
import com.opera.max.ui.drarino.DrarinoSmsSettingsActivity;
import com.opera.max.ui.v5.ConfirmDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The operator's reply: only the operator's number is listened to, a reply in several parts is
 * joined, and a reply that can't be read, one that rejects the code, or none at all ends the query
 * in the card's error state with the figures left as they were.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsReplyTest {
    @Rule
    public final DataPlanScenario.Server stub = new DataPlanScenario.Server();

    @Before
    public void preparePhone() {
        PhoneHost.grantSms();
    }

    /**
     * The manual-query button's label tells the query's state: 正在查询… while it runs, 查询套餐 when
     * idle.
     */
    private static String button(DataPlanScenario card) {
        return ((TextView) card.card(0).findViewById(R.id.package_manual_query)).getText().toString();
    }

    @Test
    public void repliesAreReadFromTheOperatorOnlyAndFailuresEndInTheErrorState() throws Exception {
        DataPlanScenario card = DataPlanScenario.start(DataPlanScenario.GD_CMCC_IMSI);
        DataPlanScenario.awaitConfigured(0);

        ShadowSmsManager.TextSmsParams sms = card.query(0);
        PhoneHost.reportSent(sms);
        // 1065800 is not the operator's number, so its figures are not taken and the query is
        // still running after the idle.
        PhoneHost.receiveSms(0, "1065800", "您本月套餐共5GB，已使用1GB");
        TrafficHost.idle(2);
        assertTrue(PackageQueryHelper.getInstance().getQuery(0).isRunning());
        // Neither part holds both figures alone; joined, they give the same 724 MB left as a
        // one-part reply.
        PhoneHost.receiveSms(0, "10086", "尊敬的客户，您本月套餐内国内流量共1024MB，", "已使用300MB。");
        card.awaitDone(0);
        assertEquals("724 MB, used 29%", card.ring(0));

        card.reply(0, card.query(0), "您好，欢迎使用中国移动。");
        assertEquals("暂时无法识别运营商的回复", ShadowToast.getTextOfLatestToast());
        assertEquals("查询套餐", button(card));
        assertEquals("724 MB, used 29%", card.ring(0));

        // Marked as sent but never answered: the button shows the running state, and after the
        // idle it falls back with the figures untouched.
        PhoneHost.reportSent(card.query(0));
        assertEquals("正在查询…", button(card));
        TrafficHost.idle(121);
        assertEquals("查询套餐", button(card));
        assertEquals("724 MB, used 29%", card.ring(0));

        // A reply that rejects the code opens a confirm dialog on the home screen in place of the
        // error toast.
        card.reply(0, card.query(0), "您发送的指令有误，请发送CXLL查询流量。");
        ConfirmDialog dialog = (ConfirmDialog) card.home.getFragmentManager().findFragmentByTag("dialog");
        assertEquals("运营商回复查询指令不正确，要重新获取指令吗？",
                ((TextView) dialog.getDialog().findViewById(R.id.drarino_dialog_content)).getText().toString());
        // Confirming clears the slot's stored inquiry code and opens the SMS settings for a
        // result, with the extra that brings up the inquiry-code setting.
        dialog.getDialog().findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((SmsTrafficPackage) PackageQueryHelper.getInstance().getQuery(0)).getInquiryCode());
        Intent settings = shadowOf(card.home).getNextStartedActivityForResult().intent;
        assertEquals(DrarinoSmsSettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getBooleanExtra("SHOW_INQUIRY_CODE_SETTING", false));
    }
}
