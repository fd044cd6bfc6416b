/*
 * Tells a user turning saving off apart from the system revoking the VPN while saving is on. Only
 * the revoke must open VpnDisconnectedDialog in DialogActivity. Pressing its OK finishes that
 * activity and starts the VPN again.
 */
package com.opera.max;

import android.app.Activity;
import android.app.Application;

import com.drarino.max.R;
import com.opera.max.core.vpn.NativeVPNService;
import com.opera.max.core.web.VpnState;
import com.opera.max.core.web.VpnStateManager;
import com.opera.max.ui.v5.ConfirmDialog;
import com.opera.max.ui.v5.DialogActivity;
import com.opera.max.ui.v5.VpnDisconnectedDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VpnDialogTest {

    @Test
    public void theVpnStoppingWhileSavingIsOnAsksToTurnItBackOn() throws Exception {
        // With a null prepare result, no consent screen is needed, so each savingOn call can bring
        // up the service directly.
        ShadowVpnService.setPrepareResult(null);
        Activity home = AppStart.launch();
        Application app = home.getApplication();

        // The user turns saving off: no prompt.
        ServiceController<NativeVPNService> vpn = StatsScenario.savingOn(home);
        home.findViewById(R.id.v5_bt_save_operation).performClick();
        StatsScenario.idle();
        vpn.destroy();
        StatsScenario.idle();
        // A null next activity means the user's own stop opened no prompt.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The system revokes the VPN while saving is on.
        vpn = StatsScenario.savingOn(home);
        // onRevoke is called before destroy, so the service stops while saving is still on, as
        // when the system takes the VPN away.
        vpn.get().onRevoke();
        vpn.destroy();
        StatsScenario.idle();
        ConfirmDialog dialog = EventDialogTest.shown(app, DialogActivity.class);
        assertTrue(dialog instanceof VpnDisconnectedDialog);
        Activity host = dialog.getActivity();
        dialog.getView().findViewById(R.id.ok).performClick();
        StatsScenario.idle();
        // OK finishes the host activity, moves the state to STARTING and issues a new VPN start.
        assertTrue(host.isFinishing());
        assertEquals(VpnState.STARTING, VpnStateManager.getInstance().getServiceState());
        assertNotNull(StatsScenario.nextVpnStart(app));

        // The home screen shown again while saving is on says nothing of tethering, which doesn't
        // stop the VPN on this Android version (VpnAutoController).
        AppStart.launch();
        // A null latest toast means the home screen showed no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
