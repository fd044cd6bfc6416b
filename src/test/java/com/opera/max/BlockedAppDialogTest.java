/*
 * Drives the blocked-app flow from start to finish. An installed app is blocked on mobile and made
 * the foreground process through the shadow ActivityManager. The engine's notifyBlocked call then
 * starts BlockDialogActivity, whose dialog names the app, and OK unblocks it for a session.
 * Main-looper time is advanced to show that traffic within the window keeps that session going.
 * After blockForever, the same notification brings a toast and no activity. Results appear after
 * posted work, so each step polls with PhoneHost.await.
 */
package com.opera.max;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.drarino.max.R;
import com.opera.max.core.vpn.NativeVPN;
import com.opera.max.core.web.AppRecord;
import com.opera.max.core.web.ApplicationManager;
import com.opera.max.core.web.BlockStatus;
import com.opera.max.core.web.ForegroundAppMonitor;
import com.opera.max.core.web.NetworkType2;
import com.opera.max.ui.v5.AppBlockedDialog;
import com.opera.max.ui.v5.BlockDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlockedAppDialogTest {

    @Test
    public void aBlockedAppInTheForegroundAsksToGoOnlineOrIsToastedWhenBlockedForGood() throws Exception {
        StatsScenario.installApp(StatsScenario.WECHAT, StatsScenario.WECHAT_UID, "微信");
        StatsScenario.launchWithSavingOn();
        Application app = RuntimeEnvironment.getApplication();
        AppRecord wechat = ApplicationManager.getInstance().findApp(StatsScenario.WECHAT, 0);
        // Blocked only for the MOBILE network type, and the later notifyBlocked calls name this
        // same uid.
        wechat.setBlocked(true, NetworkType2.MOBILE);
        // The host's process list: WeChat in the foreground.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                StatsScenario.WECHAT, 4321, new String[]{StatsScenario.WECHAT});
        process.uid = StatsScenario.WECHAT_UID;
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // Reflection looks these fields up by name at run time, so a platform class without them
        // makes this line throw NoSuchFieldException.
        ActivityManager.RunningAppProcessInfo.class.getField("flags").setInt(process, 4);
        ActivityManager.RunningAppProcessInfo.class.getField("processState").setInt(process, 2);
        // Replaces the shadow's whole process list with this one entry.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // The app reads the process list again once its last reading is 5 s old.
        PhoneHost.await(() -> ForegroundAppMonitor.getInstance().getCurrentState() == wechat.getUid());

        // The engine reports the app's blocked connection.
        NativeVPN.notifyBlocked(new int[]{StatsScenario.WECHAT_UID});
        // Peeking leaves the intent queued, so getNextStartedActivity on the next line still
        // returns it.
        PhoneHost.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BlockDialogActivity.class.getName(), started.getComponent().getClassName());
        // setup() runs create, start and resume, so the dialog fragment is attached before the
        // lookup.
        ActivityController<BlockDialogActivity> host = Robolectric.buildActivity(BlockDialogActivity.class, started).setup();
        // If no fragment has id 1, findFragmentById returns null and the getView call below throws
        // NullPointerException.
        AppBlockedDialog dialog = (AppBlockedDialog) host.get().getFragmentManager().findFragmentById(1);
        String text = ((TextView) dialog.getView().findViewById(R.id.content)).getText().toString();
        // The text itself is the failure message, so a miss shows what the dialog said.
        assertTrue(text, text.contains("微信"));
        // Let online for this session; the host finishes and the system closes it.
        dialog.getView().findViewById(R.id.ok).performClick();
        assertTrue(host.get().isFinishing());
        // The host is driven to destroy so its teardown has run before the block state is read.
        host.pause().stop().destroy();
        assertEquals(BlockStatus.TEMP_UNBLOCKED, ApplicationManager.getInstance().getCurrentMonitor().getBlockState(wechat.getUid()));
        // The session ends 30 minutes after the app's last traffic: traffic 25 minutes in keeps it
        // online 35 minutes in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(25));
        // Reports usage for the uid, with the three amounts given as multiples of
        // StatsScenario.KB.
        StatsScenario.engineUsage(StatsScenario.WECHAT_UID, StatsScenario.KB, 2 * StatsScenario.KB, StatsScenario.KB);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // At 35 minutes the app is 10 minutes past this traffic and still TEMP_UNBLOCKED; without
        // the usage report, 35 minutes from the click would pass the 30-minute session.
        assertEquals(BlockStatus.TEMP_UNBLOCKED, ApplicationManager.getInstance().getCurrentMonitor().getBlockState(wechat.getUid()));

        // Blocked for good (the dialog's "don't ask again" with block): a toast, no dialog.
        ApplicationManager.getInstance().getCurrentMonitor().blockForever(wechat.getUid());
        NativeVPN.notifyBlocked(new int[]{StatsScenario.WECHAT_UID});
        PhoneHost.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The expected text is the string resource formatted with the app's label.
        assertEquals(app.getString(R.string.v2_toast_app_blocked, "微信"), ShadowToast.getTextOfLatestToast());
        // Null here means no new activity was queued; the earlier intent was already taken off the
        // queue.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
