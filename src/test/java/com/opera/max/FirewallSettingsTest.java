/*
 * Drives the firewall screen, reached from settings, in a two-app launch with saving on. The test
 * blocks one app's mobile data by its row switch and checks the result in three places: the app's
 * record, the command the VPN engine received and the list when the screen is opened again. It
 * then opens that app's details screen, where the block shows, a compression level is chosen and
 * stored, and the details toggle lifts the block.
 */
package com.opera.max;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.drarino.max.R;
import com.opera.max.core.vpn.NativeVPN;
import com.opera.max.core.web.AppRecord;
import com.opera.max.core.web.ApplicationManager;
import com.opera.max.core.web.NetworkType2;
import com.opera.max.core.web.RestrictionController;
import com.opera.max.ui.v5.AppControlBlockedActivity;
import com.opera.max.ui.v5.AppDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirewallSettingsTest {

    /**
     * Finds the row whose label matches through SettingsRoute.row and returns its app_enabled
     * switch; checked means mobile data is allowed, since both rows start checked before any
     * block.
     */
    private static CompoundButton mobileAllowed(ListView list, String label) {
        return (CompoundButton) SettingsRoute.row(list, label).findViewById(R.id.app_enabled);
    }

    @Test
    public void blockingAnAppsMobileDataIsStoredSentToTheEngineAndShownInItsDetails() throws Exception {
        // Recording starts before launch, so the engine command produced by the later click lands
        // in this file and can be searched afterwards.
        File engine = SettingsRoute.recordEngineCommands();
        Activity home = SettingsRoute.launchTwoAppsWithSavingOn();
        Activity firewall = SettingsRoute.open(SettingsRoute.openSettings(home), R.id.firewall_entrance);
        assertTrue(firewall instanceof AppControlBlockedActivity);
        ListView list = (ListView) firewall.findViewById(R.id.apps_list);
        assertTrue(mobileAllowed(list, "微信").isChecked());
        // One click flips the switch from allowed to blocked; the idle that follows lets posted
        // work finish before the record and engine are checked.
        mobileAllowed(list, "微信").performClick();
        StatsScenario.idle();
        StatsScenario.screenshot(firewall, "firewall");

        AppRecord wechat = ApplicationManager.getInstance().findApp(StatsScenario.WECHAT, 0);
        AppRecord weibo = ApplicationManager.getInstance().findApp(StatsScenario.WEIBO, 0);
        // Both records are read, so the block is shown to touch only the tapped row's app and not
        // the other one.
        assertTrue(wechat.isBlockedWithoutCreate(NetworkType2.MOBILE));
        assertFalse(weibo.isBlockedWithoutCreate(NetworkType2.MOBILE));
        // the engine gets the storage keys of the blocked apps
        assertTrue(SettingsRoute.engineReceived(engine, NativeVPN.encodeUidList(new int[]{wechat.getStorageKey()})));

        // Finishing and reopening rebuilds the list, so the unchecked switch must come from the
        // stored block, not from the old view's state.
        firewall.finish();
        firewall = SettingsRoute.open(SettingsRoute.openSettings(home), R.id.firewall_entrance);
        list = (ListView) firewall.findViewById(R.id.apps_list);
        assertFalse(mobileAllowed(list, "微信").isChecked());
        assertTrue(mobileAllowed(list, "微博").isChecked());

        // a tap on the app opens its details: blocked, and its compression level can be chosen there
        SettingsRoute.row(list, "微信").findViewById(R.id.frame_block_app_info).performClick();
        // followStart picks up the activity that the row tap started, which must be the details
        // screen.
        Activity details = StatsScenario.followStart(firewall.getApplication());
        assertTrue(details instanceof AppDetailsActivity);
        String text = StatsScenario.text(details.getWindow().getDecorView());
        assertTrue(text, text.contains("微信 的流量"));
        CompoundButton allowed = (CompoundButton) details.findViewById(R.id.firewall_toggle);
        assertFalse(allowed.isChecked());
        SettingsRoute.choose(details.findViewById(R.id.app_compress_level_combo).findViewById(R.id.option), 2);
        // Choosing index 2 in the compression combo is expected to store restriction 3 for the app
        // at once, as read back through RestrictionController.
        assertEquals(3, RestrictionController.getRestriction(wechat));
        // The details toggle is unchecked while blocked; one click allows mobile data again, which
        // the record shows after idling.
        allowed.performClick();
        StatsScenario.idle();
        assertFalse(wechat.isBlockedWithoutCreate(NetworkType2.MOBILE));
        StatsScenario.screenshot(details, "app-details");
    }
}
