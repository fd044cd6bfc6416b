package com.opera.max;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.CheckBox;

import com.drarino.max.R;
import com.opera.max.core.AppSettings;
import com.opera.max.core.SettingKey;
import com.opera.max.core.UserSettings;
import com.opera.max.ui.v5.ApnGuideDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.opera.max.StatsScenario.KB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The APN guide (ui/ApnGuideController, on each of the app's screens): on a WAP access point, once
 * this month's cellular use reaches 3 MB, the screen in front offers the APN settings; its "don't
 * remind" box turns the guide off.
 */
@RunWith(RobolectricTestRunner.class)
public class ApnGuideTest {

    @Test
    public void aWapApnWithThreeMegabytesUsedAndNoneSavedShowsTheGuide() throws Exception {
        StatsScenario.installApp(StatsScenario.WECHAT, StatsScenario.WECHAT_UID, "微信");
        Activity home = StatsScenario.launchWithSavingOn();
        // Saving compresses (direct mode off, as after a turbo proxy's answer), but the host's mobile
        // network runs on the operator's WAP access point, where nothing is saved.
        AppSettings.getInstance().setSetting(SettingKey.VPN_DIRECT_MODE, false);
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity.getActiveNetworkInfo()).setExtraInfo("cmwap");

        StatsScenario.engineUsage(StatsScenario.WECHAT_UID, 2048 * KB, 2048 * KB, 1000 * KB);
        StatsScenario.idle();
        assertNull(home.getFragmentManager().findFragmentByTag("dialog"));
        StatsScenario.engineUsage(StatsScenario.WECHAT_UID, 24 * KB, 24 * KB, 0);
        StatsScenario.idle();
        ApnGuideDialog guide = (ApnGuideDialog) home.getFragmentManager().findFragmentByTag("dialog");

        ((CheckBox) guide.getView().findViewById(R.id.apn_nomore_prompt)).setChecked(true);
        guide.getView().findViewById(R.id.ok).performClick();
        assertEquals("android.settings.APN_SETTINGS", shadowOf(home.getApplication()).getNextStartedActivity().getAction());
        assertFalse(UserSettings.getInstance().needCheckApn());
    }
}
