/*
 * Singleton that turns app-wide events into user-facing dialogs, toasts and notifications. init
 * registers the instance with EventBus once, caches localized labels, names the special usage
 * types in ApplicationManager and installs an upgrade listener that drives the update dialogs and
 * the upgrade notification. Afterwards each onEventMainThread overload handles one event type, and
 * most of them return early when the user runs the app silently (isNotSilent). The dialog
 * callbacks reach MainActivity through its static instance and share the PROMPT_DIALOG and
 * UPDATE_DIALOG fragment tags, so one callback can remove a dialog that another one showed.
 */
package com.opera.max.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

import com.opera.max.core.AppSettings;
import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.SettingKey;
import com.opera.max.core.UserSettings;
import com.opera.max.core.traffic_package.sms.PackageType;
import com.opera.max.core.upgrade.UpdateProfileEntity;
import com.opera.max.core.upgrade.UpgradeListener;
import com.opera.max.core.upgrade.UpgradeManager2;
import com.opera.max.core.util.DialogUtils;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.core.util.ToastController;
import com.opera.max.core.util.ToastHelper;
import com.opera.max.core.util.UpdateChoice;
import com.opera.max.core.vpn.TunmanManager;
import com.opera.max.core.vpn.TunmanRestartEvent;
import com.opera.max.core.vpn.TunmanStateEvent;
import com.opera.max.core.web.ApplicationManager;
import com.opera.max.core.web.BooleanEvent;
import com.opera.max.core.web.Ipv6Checks;
import com.opera.max.core.web.ItemHolder;
import com.opera.max.core.web.KeyLabelPair;
import com.opera.max.core.web.ScreenEvent;
import com.opera.max.core.web.SleepModeManager;
import com.opera.max.core.web.VpnDirectModeEvent;
import com.opera.max.core.web.VpnRestartEvent;
import com.opera.max.core.web.WebUtils;
import com.opera.max.flowin.FloWinController;
import com.opera.max.ui.notifier.NotifierManager;
import com.opera.max.ui.v2.VpnApprovalActivity;
import com.opera.max.ui.v2.VpnNotSupportedActivity;
import com.opera.max.ui.v5.AppBlockedDialog;
import com.opera.max.ui.v5.DialogActivity;
import com.opera.max.ui.v5.DialogResult;
import com.opera.max.ui.v5.DialogResultHandler;
import com.opera.max.ui.v5.MainActivity;
import com.opera.max.ui.v5.ProgressDialog2;
import com.opera.max.ui.v5.RestartPhoneDialog;
import com.opera.max.ui.v5.TetherEnabledDialog;
import com.opera.max.ui.v5.UpdateDialog;
import com.opera.max.ui.v5.UpdateRelatedDialog;
import com.opera.max.ui.v5.VpnDisconnectedDialog;
import com.drarino.max.sdk.R;

import java.util.concurrent.Callable;

public final class AppEventController {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static AppEventController instance = new AppEventController();
    /**
     * Guards init so EventBus registration, label loading and listener setup run only once,
     * however often init is called.
     */
    private boolean initialized;
    /**
     * Last seen state of the sleep-mode notification; seeded in init and compared in the WebUtils
     * handler to spot an on-to-off change.
     */
    private boolean sleepModeWasOn;
    /**
     * The four duration labels are null until init reads them from resources.
     */
    private String yearsLabel;
    private String daysLabel;
    private String hoursLabel;
    private String minutesLabel;

    public static AppEventController getInstance() {
        return instance;
    }

    /**
     * Private, so the eager instance is the only one.
     */
    private AppEventController() {
    }

    /**
     * Must run before any event can reach this object, since only init registers it with EventBus;
     * any later call returns at once.
     */
    public final void init() {
        if (!initialized) {
            EventBus.register(this);
            initialized = true;

            sleepModeWasOn = SleepModeManager.getInstance().isNotificationEnabled();
            final Context appContext = ApplicationEnvironment.getAppContext();

            Resources resources = appContext.getResources();
            // Read once here, so the cached strings keep the locale that was active when init ran.
            yearsLabel = resources.getString(R.string.v2_timeline_duration_years);
            daysLabel = resources.getString(R.string.v2_timeline_duration_days);
            hoursLabel = resources.getString(R.string.v2_timeline_duration_hours);
            minutesLabel = resources.getString(R.string.v2_timeline_duration_minutes);

            // Hands the approval start to Ipv6Checks as a Callable, so it runs when Ipv6Checks
            // executes it rather than inline in init; the Callable returns start's result.
            Ipv6Checks.submit(new Callable<Object>() {
                @Override
                public Object call() {
                    return VpnApprovalActivity.start(appContext);
                }
            });

            ApplicationManager manager = ApplicationManager.getInstance();

            manager.setAudioVideoLabel(appContext.getResources().getString(R.string.v2_label_media_server_name_app));
            // The keys -3, -1 and -2 each get a display name here, so usage under those types is
            // shown with these labels.
            manager.setLabelForType(-3,
                    appContext.getResources().getString(R.string.v2_undetected_usage_name));
            manager.setLabelForType(-1,
                    appContext.getResources().getString(R.string.v2_adjusted_usage_name));
            manager.setLabelForType(-2,
                    appContext.getResources().getString(R.string.v2_offline_usage_name));

            UpgradeManager2 upgradeManager = UpgradeManager2.getInstance();
            // Besides the type test, instanceof is false for null, so no listener is set when
            // getInstance returns null.
            if (upgradeManager instanceof UpgradeManager2) {
                upgradeManager.setListener(new UpgradeListener() {
                    // Holds the upgrade notification already built. onUpdateInfo builds one only
                    // while this is null, and onReset clears it so the next update found
                    // builds a fresh one.
                    private Notification notification;

                    // For a non-null profile it builds the upgrade notification, posts it under id
                    // 13 and keeps it in the notification field, so onUpdateInfo won't post a
                    // second one until onReset. Silent mode skips all of it.
                    @Override
                    public void onUpdateNotify(final UpdateProfileEntity profile) {
                        if (!isNotSilent())
                            return;
                        Context context = ApplicationEnvironment.getAppContext();
                        if (profile != null) {
                            notification = BoostNotificationManager.buildUpgradeNotification(
                                    context, profile.getUpdateTitle(), profile.getNotification());
                            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(13, notification);
                        } else {
                            context.getApplicationInfo().loadLabel(context.getPackageManager());
                            BoostNotificationManager.getNoopNotification();
                        }
                    }

                    // Shows the no-update message only while MainActivity exists; with no activity
                    // the result is dropped without any toast.
                    @Override
                    public void onCheckNoUpdate() {
                        if (MainActivity.getInstance() == null) return;
                        // The PROMPT_DIALOG tag lets onUpdateDialog find and remove this message
                        // before it shows the update dialog.
                        DialogUtils.showTaggedDialog(MainActivity.getInstance().getFragmentManager(),
                                new UpdateRelatedDialog()
                                        .setMessage(ApplicationEnvironment.getAppContext().getString(R.string.drarino_upgrade_no_update)),
                                "PROMPT_DIALOG");
                    }

                    // Like onCheckNoUpdate but with the timeout message, under the same
                    // PROMPT_DIALOG tag so onUpdateDialog can clear it too.
                    @Override
                    public void onTimeout() {
                        if (MainActivity.getInstance() == null) return;
                        DialogUtils.showTaggedDialog(MainActivity.getInstance().getFragmentManager(),
                                new UpdateRelatedDialog()
                                        .setMessage(ApplicationEnvironment.getAppContext().getString(R.string.drarino_upgrade_timeout)),
                                "PROMPT_DIALOG");
                    }

                    @Override
                    public void onUpdateBanner(UpdateProfileEntity profile) {
                        ApplicationEnvironment.getAppContext();
                        profile.getUpdateTitle();
                        profile.getNotification();

                        BoostNotificationManager.disableWifiReminder();
                    }

                    @Override
                    public void onDownloadFinish() {
                        ApplicationEnvironment.getAppContext();

                        BoostNotificationManager.disableBoostReminder();
                    }

                    @Override
                    public void onDownloadError() {
                        if (isNotSilent()) {
                            Context context = ApplicationEnvironment.getAppContext();
                            BoostNotificationManager.disableLowMemoryReminder();
                        }
                    }

                    // Shows a progress dialog tagged UPDATE_DIALOG; onResume finds and removes it
                    // by that tag.
                    @Override
                    public void onUpdateClick() {
                        if (MainActivity.getInstance() != null) {
                            DialogUtils.showTaggedDialog(MainActivity.getInstance().getFragmentManager(),
                                new ProgressDialog2().setMessage(ApplicationEnvironment.getAppContext().getText(R.string.drarino_upgrade_progress)),
                                "UPDATE_DIALOG");
                        }
                    }

                    // Uses the application context, so the toast shows even when no activity is
                    // open.
                    @Override
                    public void onInstallClick() {
                        Context context = ApplicationEnvironment.getAppContext();
                        ToastHelper.showToastSimple(context,
                            context.getResources().getString(R.string.drarino_package_query_tips_no_network), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onStart() {
                        Context context = ApplicationEnvironment.getAppContext();
                        ToastHelper.showToastSimple(context,
                                context.getResources().getString(R.string.v5_upgrade_start), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onDownloading() {
                        Context context = ApplicationEnvironment.getAppContext();
                        ToastHelper.showToastSimple(context,
                                context.getResources().getString(R.string.drarino_upgrade_progress), Toast.LENGTH_SHORT);
                    }

                    // Removes the UPDATE_DIALOG progress dialog if it is present.
                    // commitAllowingStateLoss lets the removal go through after the activity has
                    // saved its state, where a plain commit would throw.
                    @Override
                    public void onResume() {
                        if (MainActivity.getInstance() != null) {
                            FragmentManager fm = MainActivity.getInstance().getFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            Fragment prev = fm.findFragmentByTag("UPDATE_DIALOG");
                            if (prev != null)
                                ft.remove(prev);
                            ft.commitAllowingStateLoss();
                        }
                    }

                    // Removes any PROMPT_DIALOG message first, then shows UpdateDialog under that
                    // same tag, so only one prompt is visible at a time. The dialog is built and
                    // its show is reported even when MainActivity is gone, but then it is never
                    // displayed.
                    @Override
                    public void onUpdateDialog(final UpdateProfileEntity profile) {
                        if (MainActivity.getInstance() != null) {
                            FragmentManager fm = MainActivity.getInstance().getFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            Fragment prev = fm.findFragmentByTag("PROMPT_DIALOG");
                            if (prev != null)
                                ft.remove(prev);
                            ft.commitAllowingStateLoss();
                        }

                        // The result handler closes over the same final profile, so showUpdate
                        // gets the profile this dialog was opened for.
                        UpdateDialog dialog = new UpdateDialog();
                        dialog.setProfile(profile);
                        dialog.setResultHandler(new DialogResultHandler() {
                            @Override
                            public boolean handleResult(DialogResult result) {
                                // OK starts the update through showUpdate(true, profile) and
                                // records UPDATE; cancel and an outside touch both record NOTNOW;
                                // any other result records nothing.
                                switch (result) {
                                    case OK_CLICKED:
                                        UpgradeManager2.getInstance().showUpdate(true, profile);
                                        StatsReporter.reportUpdateDialogChoice(UpdateChoice.UPDATE);
                                        break;
                                    case CANCEL_CLICKED:
                                    case OUTSIDE_TOUCHED:
                                        StatsReporter.reportUpdateDialogChoice(UpdateChoice.NOTNOW);
                                        break;
                                    default:
                                        break;
                                }
                                return false;
                            }
                        });
                        StatsReporter.reportUpdateDialogShow();
                        if (MainActivity.getInstance() != null) {
                            DialogUtils.showTaggedDialog(MainActivity.getInstance().getFragmentManager(), dialog,
                                "PROMPT_DIALOG");
                        }
                    }

                    // Clearing the cached notification lets the next onUpdateInfo build and post a
                    // fresh one.
                    @Override
                    public void onReset() {
                        notification = null;
                    }

                    // Posts at most one notification between resets; a repeat call while one is
                    // cached returns at once, even if the profile differs.
                    @Override
                    public void onUpdateInfo(UpdateProfileEntity profile) {
                        if (notification != null)
                            return;
                        notification = BoostNotificationManager.buildUpgradeNotification(
                                ApplicationEnvironment.getAppContext(), profile.getUpdateTitle(), profile.getNotification());
                        // Posted under the id that cancelUpgradeNotification clears; its button sends
                        // UPGRADE_DOWNLOAD to BoostNotificationManager's receiver.
                        Context context = ApplicationEnvironment.getAppContext();
                        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(13, notification);
                    }

                    // Disables the "upgrade" notifier, and onPause enables it again; both use the
                    // same key string, which must match.
                    @Override
                    public void onNoUpdate() {
                        NotifierManager.getInstance().disable("upgrade");
                    }

                    @Override
                    public void onPause() {
                        NotifierManager.getInstance().enable("upgrade");
                    }

                    @Override
                    public void onStop() {
                        BoostNotificationManager.cancelOemUpgradeNotification(
                                ApplicationEnvironment.getAppContext());
                    }
                });
            }
        }
    }

    /**
     * True unless the user turned on run-silently; read fresh on each call, so a settings change
     * takes effect on the next event.
     */
    static boolean isNotSilent() {
        return !UserSettings.getInstance().isRunSilently();
    }

    /**
     * Tries to show the blocked-app dialog for the event's item, using the application context
     * because no activity is at hand.
     */
    public final void onEventMainThread(ItemHolder itemHolder) {
        if (!isNotSilent())
            return;
        AppBlockedDialog.tryShow(ApplicationEnvironment.getAppContext(), itemHolder.item);
    }

    /**
     * A true value shows the restart-phone dialog, a false one opens the VPN-not-supported screen;
     * silent mode skips both.
     */
    public final void onEventMainThread(BooleanEvent event) {
        if (!isNotSilent())
            return;
        if (event.value) {
            DialogActivity.showDialog(ApplicationEnvironment.getAppContext(), RestartPhoneDialog.class);
        } else {
            VpnNotSupportedActivity.start(ApplicationEnvironment.getAppContext());
        }
    }

    public final void onEventMainThread(VpnDirectModeEvent event) {
        if (!isNotSilent())
            return;
        DialogActivity.showDialog(ApplicationEnvironment.getAppContext(), VpnDisconnectedDialog.class);
    }

    /**
     * When enabled is true the boost notification is cancelled even in silent mode; otherwise the
     * branch runs only if not silent, the sleep-mode notification is on and the first-run
     * experience has been shown.
     */
    public final void onEventMainThread(ScreenEvent event) {
        if (event.enabled) {
            BoostNotificationManager.cancelBoostNotification(
                    ApplicationEnvironment.getAppContext());
        } else if (isNotSilent() && SleepModeManager.getInstance().isNotificationEnabled()
                && AppSettings.getInstance().getSetting(SettingKey.FIRST_RUN_EXPERIENCE_SHOWN)) {
            Context context = ApplicationEnvironment.getAppContext();
            BoostNotificationManager.disableSavingReminder();
        }
    }

    public final void onEventMainThread(WebUtils event) {
        // Cancels only on an on-to-off change. sleepModeWasOn is updated to the current state on
        // every event, so each turn-off cancels.
        boolean sleepModeOn = SleepModeManager.getInstance().isNotificationEnabled();
        if (sleepModeWasOn && !sleepModeOn) {
            BoostNotificationManager.cancelBoostNotification(ApplicationEnvironment.getAppContext());
            sleepModeWasOn = false;
        }
        // Example: true then false cancels once and stores false; another false event does
        // nothing; a true event stores true, ready to catch the next turn-off.
        sleepModeWasOn = sleepModeOn;
    }

    /**
     * Shows the tether-enabled dialog even in silent mode, since no isNotSilent check is made.
     */
    public final void onEventMainThread(VpnRestartEvent event) {
        DialogActivity.showDialog(ApplicationEnvironment.getAppContext(), TetherEnabledDialog.class);
    }

    public final void onEventMainThread(TunmanRestartEvent event) {
        // The restart event alone does not toast; the message appears only when TunmanManager
        // reports it is no longer active.
        if (!TunmanManager.getInstance().isActive()) {
            ToastController.showResource(R.string.drarino_oem_tunman_disconnect, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Every PackageType event shows the same long recheck-succeeded toast; nothing in the event is
     * read.
     */
    public final void onEventMainThread(PackageType event) {
        Context app = ApplicationEnvironment.getAppContext();
        String toastText = app.getResources().getString(R.string.drarino_package_recheck_tips_succeeded);
        ToastHelper.showToastSimple(app, toastText, Toast.LENGTH_LONG);
    }

    /**
     * Toasts only when the event reports tunmanEnabled as false; a successful start stays quiet.
     */
    public final void onEventMainThread(TunmanStateEvent event) {
        if (!event.tunmanEnabled) {
            ToastController.showResource(R.string.drarino_oem_tunman_start_failed, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Keys 1 and 2 both report portrait state true to FloWinController; any other key is ignored.
     */
    public final void onEventMainThread(KeyLabelPair pair) {
        if (pair.key == 1 || pair.key == 2) {
            FloWinController.getInstance().onPortraitStateChanged(true);
        }
    }
}
