package com.opera.max.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.Toast;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.UserSettings;
import com.opera.max.core.upgrade.UpdateProfileEntity;
import com.opera.max.core.upgrade.UpgradeListener;
import com.opera.max.core.upgrade.UpgradeManager2;
import com.opera.max.core.util.DialogUtils;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.core.util.ToastHelper;
import com.opera.max.core.util.UpdateChoice;
import com.opera.max.ui.notifier.NotifierManager;
import com.opera.max.ui.v5.DialogResult;
import com.opera.max.ui.v5.DialogResultHandler;
import com.opera.max.ui.v5.MainActivity;
import com.opera.max.ui.v5.ProgressDialog2;
import com.opera.max.ui.v5.UpdateDialog;
import com.opera.max.ui.v5.UpdateRelatedDialog;
import com.drarino.max.sdk.R;

/**
 * AppEventController's listener of UpgradeManager2: turns the check, download and install states
 * into dialogs over the home screen, toasts, the menu's "upgrade" notifier and the upgrade
 * notification.
 */
public final class UpgradeEventListener implements UpgradeListener {
    // Holds the upgrade notification already built. onUpdateInfo builds one only
    // while this is null, and onReset clears it so the next update found
    // builds a fresh one.
    private Notification notification;

    @Override
    public void onUpdateNotify(final UpdateProfileEntity profile) {
        // In silent mode a completed check produces nothing.
        if (!isNotSilent())
            return;
        Context context = ApplicationEnvironment.getAppContext();
        if (profile != null) {
            profile.getUpdateTitle();
            profile.getNotification();
            notification = BoostNotificationManager.getNoopNotification();
        } else {
            context.getApplicationInfo().loadLabel(context.getPackageManager());
            BoostNotificationManager.getNoopNotification();
        }
    }

    @Override
    public void onCheckNoUpdate() {
        // Dialogs need the live MainActivity's FragmentManager. Without one, the
        // message is dropped.
        if (MainActivity.getInstance() == null) return;
        // The PROMPT_DIALOG tag lets onUpdateDialog find and remove this message
        // before it shows the update dialog.
        DialogUtils.showTaggedDialog(MainActivity.getInstance().getFragmentManager(),
                new UpdateRelatedDialog()
                        .setMessage(ApplicationEnvironment.getAppContext().getString(R.string.drarino_upgrade_no_update)),
                "PROMPT_DIALOG");
    }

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

    @Override
    public void onUpdateClick() {
        if (MainActivity.getInstance() != null) {
            // onResume looks up the UPDATE_DIALOG tag to remove this progress
            // dialog.
            DialogUtils.showTaggedDialog(MainActivity.getInstance().getFragmentManager(),
                new ProgressDialog2().setMessage(ApplicationEnvironment.getAppContext().getText(R.string.drarino_upgrade_progress)),
                "UPDATE_DIALOG");
        }
    }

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

    @Override
    public void onResume() {
        if (MainActivity.getInstance() != null) {
            FragmentManager fm = MainActivity.getInstance().getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment prev = fm.findFragmentByTag("UPDATE_DIALOG");
            if (prev != null)
                ft.remove(prev);
            // commitAllowingStateLoss does not throw if the activity has already
            // saved its state, but the removal may be lost if that state is later
            // restored.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onUpdateDialog(final UpdateProfileEntity profile) {
        // Any no-update or timeout message under PROMPT_DIALOG is removed first,
        // so only one prompt is visible.
        if (MainActivity.getInstance() != null) {
            FragmentManager fm = MainActivity.getInstance().getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment prev = fm.findFragmentByTag("PROMPT_DIALOG");
            if (prev != null)
                ft.remove(prev);
            ft.commitAllowingStateLoss();
        }

        UpdateDialog dialog = new UpdateDialog();
        dialog.setProfile(profile);
        dialog.setResultHandler(new DialogResultHandler() {
            @Override
            public boolean handleResult(DialogResult result) {
                // OK starts the update through showUpdate(true, profile) and
                // reports UPDATE. Cancel and a touch outside both count as NOTNOW.
                // Any other result is not reported.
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
        // The show is reported even when no MainActivity exists and the dialog is
        // never displayed.
        StatsReporter.reportUpdateDialogShow();
        if (MainActivity.getInstance() != null) {
            DialogUtils.showTaggedDialog(MainActivity.getInstance().getFragmentManager(), dialog,
                "PROMPT_DIALOG");
        }
    }

    @Override
    public void onReset() {
        notification = null;
    }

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

    /**
     * True unless the user has run-silently switched on, as in AppEventController.
     */
    private static boolean isNotSilent() {
        return !UserSettings.getInstance().isRunSilently();
    }
}
