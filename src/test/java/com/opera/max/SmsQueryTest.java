/*
 * Drives one SIM slot from an unconfigured data-plan card, through the province and brand picks,
 * to an SMS query and its parsed reply. The brand picked travels to the inquiry-code request on
 * the stub server, the code sent back becomes the SMS text, and the reply's figures reach the
 * slot's usage summary, the ring and the card text.
 */
package com.opera.max;

import android.app.Activity;

import com.drarino.max.R;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.PackageUsageItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSmsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J20: the card's query sends the operator's inquiry code by SMS and shows the reply's figures.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmsQueryTest {
    @Rule
    public final DataPlanScenario.Server stub = new DataPlanScenario.Server();

    @Before
    public void preparePhone() {
        PhoneHost.grantSms();
    }

    @Test
    public void queryTextsTheOperatorAndShowsUsedAndLeftFromItsReply() throws Exception {
        DataPlanScenario card = DataPlanScenario.start(DataPlanScenario.CMCC_IMSI);
        // With no province or operator set yet, the card shows the unset notice in place of
        // figures.
        assertTrue(card.cardText(0), card.cardText(0).contains("未设置省份和运营商"));

        Activity settings = card.openFromCard(0, R.id.operator_province_view);
        DataPlanScenario.pick(settings, R.id.drarino_province_setting_entrance, "广东");
        DataPlanScenario.pick(settings, R.id.drarino_brand_setting_entrance, "全球通");
        StatsScenario.screenshot(settings, "sms-settings");
        card.close(settings);
        assertTrue(card.cardText(0), card.cardText(0).contains("广东移动"));

        // query(0) presses the card's query button and returns the SMS it caused to be sent.
        ShadowSmsManager.TextSmsParams sms = card.query(0);
        assertEquals("10086", sms.getDestinationAddress());
        assertEquals("CXLL", sms.getText());
        assertEquals("全球通", stub.server.received("smsquery.example", "/package/inquiry_code").get(0).params().get("brand"));

        card.reply(0, sms, "尊敬的客户，您本月套餐内国内流量共1024MB，已使用300MB。");
        PackageUsageItem plan = PackageQueryHelper.getInstance().getQuery(0).getUsage().getSummedItem();
        // Figures are held in KB: 1024MB gives 1024 * 1024 total and 300MB gives 300 * 1024 used,
        // so the ring shows 1024 - 300 = 724 MB left and 300 / 1024 = 29.3%, shown as 29%.
        assertEquals(1024 * 1024, plan.total);
        assertEquals(300 * 1024, plan.used);
        assertEquals("724 MB, used 29%", card.ring(0));
        assertTrue(card.cardText(0), card.cardText(0).contains("套餐总量 1G"));
        assertTrue(card.cardText(0), card.cardText(0).contains("查询套餐"));
        StatsScenario.screenshot(card.home, "data-plan-card");
    }
}
