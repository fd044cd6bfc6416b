/*
 * Starts saving so that the VPN service runs, then picks the last entry of the more menu and
 * confirms exit in the dialog that follows. It checks that the service stopped itself, the VPN
 * state moved to stopping, and the home screen is finishing.
 */
package com.opera.max;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @Test
    public void exitFromTheMoreMenuStopsSavingAndFinishes() throws Exception {
        // A null prepare result means the VPN permission counts as already granted, so starting to
        // save opens no consent screen.
        ShadowVpnService.setPrepareResult(null);
        Activity home = AppStart.launch();
        home.findViewById(R.id.v5_bt_save_operation).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent started;
        // The app starts other services as well. The loop skips them until it reaches the VPN
        // service's intent, which the test then creates by hand.
        do {
            started = shadowOf(home.getApplication()).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(NativeVPNService.class.getName()));
        ServiceController<NativeVPNService> service = Robolectric.buildService(NativeVPNService.class, started).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(VpnState.STARTED, VpnStateManager.getInstance().getServiceState());

        home.findViewById(R.id.v5_bt_more).performClick();
        ListView menu = (ListView) shadowOf(home.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.drarino_popup_menu_list);
        // The exit entry is taken to be the last item in the menu's adapter.
        int exit = menu.getAdapter().getCount() - 1;
        menu.performItemClick(menu.getAdapter().getView(exit, null, menu), exit, exit);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) home.getFragmentManager().findFragmentByTag("dialog");
        // The exit button is the dialog's cancel button.
        dialog.getDialog().findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // These checks are read after a second of main-looper time, so the exit has had time to
        // reach the service and the state manager.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(VpnState.STOPPING, VpnStateManager.getInstance().getServiceState());
        assertTrue(home.isFinishing());
    }
}
