package com.opera.max;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.view.View;

import com.drarino.max.R;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.vpn.VpnManager;
import com.opera.max.core.web.VpnRestartEvent;
import com.opera.max.ui.v2.VpnNotSupportedActivity;
import com.opera.max.ui.v5.ConfirmDialog;
import com.opera.max.ui.v5.DialogActivity;
import com.opera.max.ui.v5.RestartPhoneDialog;
import com.opera.max.ui.v5.TetherEnabledDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVpnService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VpnFaultDialogTest {

    @Test
    public void tunnelFaultsAndTheTetheringRestartShowTheirDialogsUnlessTheAppRunsSilently() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        Activity home = AppStart.launch();
        Application app = home.getApplication();

        // The tunnel can't be routed (what NativeVPNService reports when the host refuses it).
        VpnManager.setRoutingFlag(true);
        StatsScenario.idle();
        ConfirmDialog dialog = EventDialogTest.shown(app, DialogActivity.class);
        assertTrue(dialog instanceof RestartPhoneDialog);
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.cancel).getVisibility());
        Activity host = dialog.getActivity();
        dialog.getView().findViewById(R.id.ok).performClick();
        assertTrue(host.isFinishing());

        // Any other refusal: the phone can't run the VPN.
        VpnManager.setRoutingFlag(false);
        StatsScenario.idle();
        assertEquals(VpnNotSupportedActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // VpnAutoController restarted the VPN after tethering changed (it posts this only before
        // Android 5, where tethering stops the VPN).
        EventBus.post(new VpnRestartEvent());
        StatsScenario.idle();
        assertTrue(EventDialogTest.shown(app, DialogActivity.class) instanceof TetherEnabledDialog);
        // A dialog that reaches an open host as a new intent stays when the host is recreated (as on
        // rotation).
        DialogActivity.showDialog(app, RestartPhoneDialog.class);
        ActivityController<DialogActivity> open = Robolectric.buildActivity(DialogActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        DialogActivity.showDialog(app, TetherEnabledDialog.class);
        open.newIntent(shadowOf(app).getNextStartedActivity()).recreate();
        assertTrue(open.get().getFragmentManager().findFragmentById(1) instanceof TetherEnabledDialog);

        // The user leaves through Exit with saving on: the app runs silently and shows nothing.
        StatsScenario.savingOn(home);
        MenuScenario.choose(home, 4);
        ((DialogFragment) home.getFragmentManager().findFragmentByTag("dialog")).getDialog().findViewById(R.id.cancel).performClick();
        StatsScenario.idle();
        VpnManager.setRoutingFlag(true);
        StatsScenario.idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
