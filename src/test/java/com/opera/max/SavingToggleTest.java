/*
 * Checks the home screen's saving button from end to end. A refused VPN consent starts nothing and
 * leaves the button off. Once consent is held, a click starts the VPN service, which the test then
 * creates and runs by hand, and the button shows on. A second click makes the service stop itself,
 * and only after the service is destroyed does the state return to STOPPED and the button to off.
 */
package com.opera.max;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.drarino.max.R;
import com.opera.max.core.vpn.NativeVPNService;
import com.opera.max.core.web.VpnState;
import com.opera.max.core.web.VpnStateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVpnService;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SavingToggleTest {

    /**
     * One second of the main looper's clock, so that work posted with a delay after each click or
     * result gets to run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void savingButtonAsksConsentThenStartsAndStopsTheVpn() throws Exception {
        Activity home = AppStart.launch();
        TextView save = (TextView) home.findViewById(R.id.v5_bt_save_operation);

        // Consent refused: saving stays off.
        save.performClick();
        idle();
        // The first click opened the consent activity; its intent names the class that is built
        // next.
        Intent consent = shadowOf(home.getApplication()).getNextStartedActivity();
        Activity prompt = Robolectric.buildActivity(
                Class.forName(consent.getComponent().getClassName()).asSubclass(Activity.class), consent).setup().get();
        Intent request = shadowOf(prompt).getNextStartedActivityForResult().intent;
        // The user refuses the system VPN prompt.
        shadowOf(prompt).receiveResult(request, Activity.RESULT_CANCELED, null);
        idle();
        // No VPN start intent was sent after the refusal.
        assertNull(StatsScenario.nextVpnStart(home.getApplication()));
        assertEquals(VpnState.STOPPED, VpnStateManager.getInstance().getServiceState());
        assertEquals(home.getString(R.string.title_bt_main_save_off), save.getText().toString());

        // Consent held: the VPN service runs, then stops on the second tap.
        ShadowVpnService.setPrepareResult(null);
        // With consent already held, the test reads the VPN start intent straight after this
        // click, without answering a prompt.
        save.performClick();
        idle();
        // The service is built from the app's start intent and its start command is run manually.
        ServiceController<NativeVPNService> service =
                Robolectric.buildService(NativeVPNService.class, StatsScenario.nextVpnStart(home.getApplication())).create().startCommand(0, 1);
        idle();
        assertEquals(VpnState.STARTED, VpnStateManager.getInstance().getServiceState());
        assertEquals(home.getString(R.string.title_bt_main_save_on), save.getText().toString());

        save.performClick();
        idle();
        // The second click only makes the service stop itself; the state is checked after the
        // destroy below.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // Destroying joins the native loop, which returns once its command pipe is closed.
        service.destroy();
        idle();
        assertEquals(VpnState.STOPPED, VpnStateManager.getInstance().getServiceState());
        assertEquals(home.getString(R.string.title_bt_main_save_off), save.getText().toString());
    }
}
