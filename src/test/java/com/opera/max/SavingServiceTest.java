/*
 * Drives the saving service as an outside SDK caller would, through raw binder transactions. A
 * caller on the list registers a listener, reads the level and asks for saving; once the user
 * gives the VPN consent and the VPN service is started, the service runs and the listener hears
 * the high level. A caller off the list then reads -1, and its reset leaves the listener's record
 * as it was.
 */
package com.opera.max;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.IBinder;

import com.opera.max.core.order.SavingModes;
import com.opera.max.core.vpn.NativeVPNService;
import com.opera.max.core.web.VpnState;
import com.opera.max.core.web.VpnStateManager;
import com.opera.max.sdk.saving.IStateListenerStub;
import com.opera.max.sdk.saving.SavingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SavingServiceTest {
    /**
     * Interface descriptor sent with every transaction made to the service's binder below.
     */
    private static final String SAVING = "com.opera.max.sdk.saving.ISavingService";

    /** The caller's listener; the service reaches it through IStateListenerStub.asInterface's proxy. */
    private static final class Listener extends IStateListenerStub {
        /**
         * Keeps the callbacks in the order they arrive, so the test can compare the whole sequence
         * at once.
         */
        final List<String> heard = new ArrayList<>();

        @Override
        public void onSavingStarted(int level) {
            // The prefix shows which callback fired; the test expects only this one, once.
            heard.add("current " + level);
        }

        @Override
        public void onSavingStopped(int level) {
            heard.add("target " + level);
        }

        @Override
        public IBinder asBinder() {
            // Returning the stub itself lets it be passed as a binder argument in the call below.
            return this;
        }
    }

    @Test
    public void aListedCallersStartTurnsSavingOnThroughConsentAndItsListenerHearsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Listener listener = new Listener();
        // The package name and uid that the following calls are made as; the test treats this
        // package as one on the list.
        SdkCaller.callAs("com.opera.max.sdk.saving.test", 10300);
        IBinder saving = SdkCaller.bind(SavingService.class);
        // Transaction codes as this test uses them: 5 hands over the listener, 3 returns the level
        // as an int, 1 starts saving and 7 resets.
        SdkCaller.call(saving, SAVING, 5, listener);
        // Before saving runs, the level read back is LEVEL_LOW.
        assertEquals(SavingModes.LEVEL_LOW, SdkCaller.call(saving, SAVING, 3).readInt());
        SdkCaller.call(saving, SAVING, 1);
        StatsScenario.idle();

        // The app asks for the VPN consent as its own button does; the user gives it.
        Intent consent = shadowOf(app).getNextStartedActivity();
        // The started intent names the consent activity; building that class lets the test answer
        // its own request for the system VPN prompt.
        Activity prompt = Robolectric.buildActivity(
                Class.forName(consent.getComponent().getClassName()).asSubclass(Activity.class), consent).setup().get();
        Intent request = shadowOf(prompt).getNextStartedActivityForResult().intent;
        // A null prepare result means the VPN consent is held from here on.
        ShadowVpnService.setPrepareResult(null);
        shadowOf(prompt).receiveResult(request, Activity.RESULT_OK, null);
        StatsScenario.idle();
        // The VPN service is created from the start intent that the app sent and its start command
        // is run by hand, because Robolectric does not start services on its own.
        Robolectric.buildService(NativeVPNService.class, StatsScenario.nextVpnStart(app)).create().startCommand(0, 1);
        StatsScenario.idle();

        assertEquals(VpnState.STARTED, VpnStateManager.getInstance().getServiceState());
        // Exactly one callback, carrying LEVEL_HIGH, once the VPN is up.
        assertEquals(Arrays.asList("current " + SavingModes.LEVEL_HIGH), listener.heard);
        assertEquals(SavingModes.LEVEL_HIGH, SdkCaller.call(saving, SAVING, 3).readInt());

        // A caller off the list gets -1 for the level, and its reset changes nothing.
        SdkCaller.callAs("com.example.other", 10301);
        // A caller off the list reads -1 rather than the current level.
        assertEquals(-1, SdkCaller.call(saving, SAVING, 3).readInt());
        SdkCaller.call(saving, SAVING, 7);
        StatsScenario.idle();
        // Still one entry: the reset from the caller off the list caused no callback.
        assertEquals(Arrays.asList("current " + SavingModes.LEVEL_HIGH), listener.heard);
    }
}
