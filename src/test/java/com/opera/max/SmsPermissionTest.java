/*
 * Each query runs through queryAndAnswer. It taps the card's query button, follows the permission
 * screen that starts, and feeds that screen one result for each requested permission. The
 * DataPlanScenario.Server rule wraps each test.
 */
package com.opera.max;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.drarino.max.R;
import com.opera.max.core.util.PermissionUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J28 on the SMS path: without the SMS permissions the query asks for them on the permission
 * screen; refused, no SMS goes out and the card says why; granted, the SMS goes out.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsPermissionTest {
    @Rule
    public final DataPlanScenario.Server stub = new DataPlanScenario.Server();

    /** Taps query; the permission screen opens and is answered with the given result for each permission. */
    private static void queryAndAnswer(DataPlanScenario card, int answer) {
        card.card(0).findViewById(R.id.package_manual_query).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(PhoneHost.app()).getNextStartedActivity();
        // The query must start the PermissionUtils screen, which is then built from that same
        // intent so it sees its extras.
        assertEquals(PermissionUtils.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(PermissionUtils.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission gets the same answer.
        java.util.Arrays.fill(results, answer);
        if (answer == PackageManager.PERMISSION_GRANTED) {
            // On a grant, the host's SMS permissions are granted before the result is delivered,
            // so any check the app makes afterwards finds them granted.
            PhoneHost.grantSms();
        }
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void smsIsSentOnlyWithThePermissionsAndARefusalShowsOnTheCard() throws Exception {
        DataPlanScenario card = DataPlanScenario.start(DataPlanScenario.GD_CMCC_IMSI);
        // Waits until the first card is configured before its query button is used.
        DataPlanScenario.awaitConfigured(0);

        queryAndAnswer(card, PackageManager.PERMISSION_DENIED);
        assertNull(PhoneHost.lastSent());
        assertEquals("查询短信没有发出（请允许发送短信）", ShadowToast.getTextOfLatestToast());
        // After the refusal the query button still reads its usual label.
        assertEquals("查询套餐", ((TextView) card.card(0).findViewById(R.id.package_manual_query)).getText().toString());

        queryAndAnswer(card, PackageManager.PERMISSION_GRANTED);
        // Destination and text are joined with a space so one comparison checks both: 10086 and
        // CXLL.
        assertEquals("10086 CXLL", PhoneHost.lastSent().getDestinationAddress() + " " + PhoneHost.lastSent().getText());
    }
}
