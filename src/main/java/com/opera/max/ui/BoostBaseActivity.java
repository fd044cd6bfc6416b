/*
 * Base activity that ties screen lifecycle to app services: on create it leaves silent mode and
 * reports launch statistics, on start and new intents it records notification clicks, and on
 * resume it may open the VPN approval screen before falling back to the APN guide.
 * apnGuideController follows resume and pause, and upgradeHook gets onResume, onPause and a
 * delayed onStop. handler posts to the main looper and is emptied in onDestroy, which also clears
 * two framework caches by reflection so they stop holding references.
 */
package com.opera.max.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.opera.max.BoostUIService;
import com.opera.max.core.AppSettings;
import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.RunMode;
import com.opera.max.core.SettingKey;
import com.opera.max.core.UserSettings;
import com.opera.max.core.network.StatsCollector;
import com.opera.max.core.upgrade.UpgradeListenerAdapter;
import com.opera.max.core.upgrade.UpgradeManager2;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.core.util.ToastController;
import com.opera.max.core.web.ApplicationManager;
import com.opera.max.core.web.Ipv6Checks;
import com.opera.max.core.web.NetworkType2;
import com.opera.max.core.web.VpnAutoController;
import com.opera.max.ui.feedback.FeedbackManager;
import com.opera.max.ui.v2.BaseWebActivity;
import com.opera.max.ui.v2.VpnApprovalActivity;
import com.drarino.max.sdk.R;
import com.umeng.fb.FeedbackAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

public class BoostBaseActivity extends BaseWebActivity {
    private final ApnGuideController apnGuideController;
    /**
     * Defaults to the UpgradeManager2 singleton; onPause and onResume test it for null before use,
     * but the delayed task in syncFeedback does not.
     */
    protected UpgradeListenerAdapter upgradeHook = UpgradeManager2.getInstance();
    /**
     * True between onResume and onPause.
     */
    protected boolean resumed;
    /**
     * Bound to the main looper, so posted tasks run on the UI thread; onDestroy removes all of
     * them.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set after the first onResume, so the VPN approval check runs at most once per activity
     * instance.
     */
    protected boolean approvalChecked;

    public BoostBaseActivity() {
        super();
        apnGuideController = new ApnGuideController();
    }

    /**
     * Binds FeedbackManager to the app context, creates its agent on first use and syncs the
     * default conversation; one second later it starts BoostUIService and calls
     * upgradeHook.onStop. Because the task sits on handler, destroying the activity within that
     * second cancels it.
     */
    protected final void syncFeedback() {
        FeedbackManager feedbackManager = FeedbackManager.getInstance();
        Context context = feedbackManager.context = ApplicationEnvironment.getAppContext();
        if (feedbackManager.feedbackAgent == null) {
            feedbackManager.feedbackAgent = new FeedbackAgent(context);
        }
        FeedbackManager syncManager = FeedbackManager.getInstance();
        if (syncManager.feedbackAgent != null) {
            syncManager.feedbackAgent.getDefaultConversation().sync(syncManager.syncListener);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(BoostBaseActivity.this, BoostUIService.class);
                startService(intent);
                upgradeHook.onStop();
            }
        }, 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opening the UI ends silent mode: the notification level goes back to NORMAL, the flag is
        // cleared, and Ipv6Checks is refreshed if it is not prepared.
        if (UserSettings.getInstance().isRunSilently()) {
            UserSettings.getInstance().setNotificationLevel(RunMode.NORMAL);
            UserSettings.getInstance().setBoolean("RUN_SILENTLY", false);
            if (!Ipv6Checks.isPrepared(this))
                Ipv6Checks.refresh(this);
        }
        StatsCollector.getInstance().reportAppLaunch();

        StatsReporter.reportMainUiLaunched();
    }

    @Override
    public void onPause() {
        super.onPause();
        apnGuideController.setActive(false);
        if (upgradeHook != null)
            upgradeHook.onPause();
        resumed = false;
        StatsCollector.getInstance().reportFgRunningTime();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (VpnAutoController.getInstance().shouldAutoStart()) {
            ToastController.showToast(Toast.makeText(this, R.string.drarino_toast_tether_enabled, Toast.LENGTH_SHORT));
        }
        // The marker extra is removed so a later onStart with the same intent does not count the
        // same click twice.
        if (getIntent() != null && getIntent().hasExtra("notification_launched_activity")) {
            getIntent().removeExtra("notification_launched_activity");

            String from = getIntent().getStringExtra("EXTRA_NOTIFICATION_TYPE");
            if (from != null)
                StatsReporter.reportNotificationsClickByType(from);

            StatsCollector.getInstance().reportMasterNotiClick();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        apnGuideController.setActive(true);

        // Approval and APN guide never both show in one resume: the guide runs only when approval
        // was not displayed.
        boolean approvalDisplayed = false;
        if (!approvalChecked) {
            // Bit 0x01 means direct mode is off and bit 0x02 that mobile data is active; for
            // example direct mode off on cellular gives 3. With neither bit set, approval is not
            // attempted.
            int type = 0;
            AppSettings appSettings = AppSettings.getInstance(this);
            if (!appSettings.getSetting(SettingKey.VPN_DIRECT_MODE)) {
                type |= 0x01;
            }
            if (ApplicationManager.getInstance().isNetworkActive(NetworkType2.MOBILE)) {
                type |= 0x02; // Cellular
            }
            if (type > 0) {
                approvalDisplayed = VpnApprovalActivity.start(this, type);
            }
        }

        if (!approvalDisplayed) {
            apnGuideController.showApnGuideIfNeeded();
        }

        resumed = true;
        // Set even when no approval was shown, so later resumes skip the check.
        approvalChecked = true;

        if (upgradeHook != null)
            upgradeHook.onResume();

        StatsCollector.getInstance().markFgStart();
    }

    @Override
    public void onDestroy() {
        // Drops any pending syncFeedback task so it cannot start a service after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
        apnGuideController.stop();
        super.onDestroy();

        // input method leak.
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            // Calls a private framework method by reflection; any failure, a missing method
            // included, is swallowed by the catch.
            Method m = InputMethodManager.class.getDeclaredMethod("finishInputLocked");
            m.setAccessible(true);
            m.invoke(inputMethodManager);
        } catch (Throwable ignore) {}

        // Clear the static TextLine cache so it does not keep references alive.
        try {
            Class cls = Class.forName("android.text.TextLine");
            Field cached = cls.getDeclaredField("sCached");
            cached.setAccessible(true);
            // Reads the static array through get(null) and empties it under the array's own lock;
            // a null array throws straight into the catch.
            Object[] c = (Object[]) cached.get(null);
            if (c == null) {
                throw new Exception("No sCached field");
            }
            synchronized (c) {
                Arrays.fill(c, null);
            }
        } catch (Throwable ignore) {}
    }

    /**
     * Unlike onStart, the marker extra is left in place here, and the notification type is
     * reported even without the marker.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("notification_launched_activity"))
            StatsCollector.getInstance().reportMasterNotiClick();
        String from = intent.getStringExtra("EXTRA_NOTIFICATION_TYPE");
        if (from != null) {
            StatsReporter.reportNotificationsClickByType(from);
        }
    }
}
