/*
 * Asks the user whether an app that was just blocked should stay blocked or be let through, and
 * records the answer. Two static fields are shared across instances. visible follows onStart and
 * onStop. pendingBlockedApp is set by tryShow and cleared in onDestroy. Every method that reads or
 * writes pendingBlockedApp does so under the AppBlockedDialog.class lock. The dialog dismisses
 * itself when no app is pending, when the network is null or not mobile, and when a WebConstants
 * event arrives. The buttons change the app's temporary or permanent block state for the current
 * network type and report a BlockAction, with a sleep-mode variant when sleep mode is on.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.content.res.Resources;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.core.util.BlockAction;
import com.opera.max.core.util.BlockPageSource;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.core.vpn.NetworkStateManager;
import com.opera.max.core.web.AppRecord;
import com.opera.max.core.web.ApplicationManager;
import com.opera.max.core.web.BlockedAppsManager;
import com.opera.max.core.web.ForegroundAppMonitor;
import com.opera.max.core.web.NetworkChangeListener;
import com.opera.max.core.web.NetworkMonitor;
import com.opera.max.core.web.NetworkType2;
import com.opera.max.core.web.SleepModeManager;
import com.opera.max.core.web.WebConstants;
import com.drarino.max.sdk.R;

public class AppBlockedDialog extends ConfirmDialog implements NetworkChangeListener {
    private static boolean visible;
    private static AppRecord pendingBlockedApp = null;

    @InjectView(R.id.nomore_prompt)
    private CheckBox mNoMorePrompt;

    @InjectView(R.id.content)
    private TextView mContentView;

    /**
     * Returns true only when the dialog is launched. Example: if the dialog is already visible, or
     * the app's uid differs from the foreground monitor's state, nothing happens and false is
     * returned.
     */
    public static synchronized boolean tryShow(final Context context, final AppRecord appRecord) {
        final boolean b = false;
        if (!AppBlockedDialog.visible && appRecord.getUid() == ForegroundAppMonitor.getInstance().getCurrentState()) {
            // A forever-blocked app gets a toast and a temporary block for the current network
            // instead of the dialog, and the method still returns false.
            if (ApplicationManager.getInstance().getCurrentMonitor().isForeverBlocked(appRecord.getUid())) {
                BlockingToast.getInstance().show(context, appRecord);
                appRecord.setTempBlocked(true, BlockedAppsManager.getCurrentNetworkType());
            } else {
                // The app is stored before the activity starts, so onResume can find it and read
                // its label.
                AppBlockedDialog.pendingBlockedApp = appRecord;
                BlockDialogActivity.showBlockDialog(context, AppBlockedDialog.class);
                return true;
            }
        }
        return b;
    }

    @Override
    protected final View createContentView(final LayoutInflater layoutInflater, final ViewGroup container) {
        final View inflate = layoutInflater.inflate(R.layout.v5_dialog_app_blocked, container, false);
        ButterKnife.inject(this, inflate);
        this.setDialogTitle(this.getString(R.string.v5_dialog_prompt_title));
        this.setOkText(this.getString(R.string.v5_dialog_app_unblock_btn));
        this.setCancelText(this.getString(R.string.v5_dialog_app_block_btn));
        return inflate;
    }

    @Override
    public final void onDestroyContent() {
        ButterKnife.reset(this);
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // The dialog cannot be cancelled, so it leaves only through a button or dismissIfAllowed.
        this.setCancelable(false);
        NetworkMonitor.getInstance().addListener(this);
        // Both registrations are undone in onDestroy.
        EventBus.register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        AppBlockedDialog.visible = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        AppBlockedDialog.visible = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        final String s;
        // The label is read under the class lock because tryShow and updateTitleViews write the
        // field from other paths.
        synchronized (AppBlockedDialog.class) {
            if (AppBlockedDialog.pendingBlockedApp == null) {
                this.dismissIfAllowed();
                return;
            }
            s = AppBlockedDialog.pendingBlockedApp.getLabel();
        }
        // Sleep mode picks a different message template; both take the app label and a network
        // name.
        final int n = SleepModeManager.getInstance().isSleeping() ? R.string.sleep_mode_app_blocked_dialog_content : R.string.v2_dialog_app_blocked_dialog_content;
        final TextView mContentView = this.mContentView;
        final Resources resources = this.getResources();
        final Object[] array = new Object[2];
        array[0] = s;
        this.getActivity();
        // MOBILE shows "2/3/4G"; every other network type shows "WiFi".
        array[1] = (BlockedAppsManager.getCurrentNetworkType() == NetworkType2.MOBILE) ? "2/3/4G" : "WiFi";
        mContentView.setText(resources.getString(n, array));
    }

    @Override
    public void onDestroy() {
        // The pending app is cleared before unregistering, so no stale app is acted on by a later
        // event or button.
        this.updateTitleViews();
        EventBus.unregister(this);
        NetworkMonitor.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Handles WebConstants events; it dismisses only while an app is still pending.
     */
    public void onEventMainThread(final WebConstants event) {
        synchronized (AppBlockedDialog.class) {
            if (AppBlockedDialog.pendingBlockedApp != null) {
                this.dismissIfAllowed();
            }
        }
    }

    @Override
    public void onCancel() {
        // A checked box blocks the app forever and then also for the session, so two BlockActions
        // are reported.
        if (this.mNoMorePrompt.isChecked()) {
            this.blockForever();
        }
        this.blockForSession();
        super.onCancel();
    }

    @Override
    public void onOK() {
        if (this.mNoMorePrompt.isChecked()) {
            synchronized (AppBlockedDialog.class) {
                if (AppBlockedDialog.pendingBlockedApp != null) {
                    this.getActivity();
                    final NetworkType2 currentNetworkType = BlockedAppsManager.getCurrentNetworkType();
                    // Lifts the lasting block only for the network type current at this moment.
                    AppBlockedDialog.pendingBlockedApp.setBlocked(false, currentNetworkType);
                    BlockAction blockAction;
                    if (SleepModeManager.getInstance().isSleeping()) {
                        blockAction = BlockAction.SM_UNBLOCK;
                    }
                    else {
                        blockAction = BlockAction.UNBLOCK;
                    }
                    StatsReporter.reportBlockDialogChoice(blockAction);
                    AppBlockedDialog.pendingBlockedApp.getLabel();
                    final boolean mobile = currentNetworkType == NetworkType2.MOBILE;
                    StatsReporter.reportAppMobileBlocked(mobile, BlockPageSource.BLOCKED_DIALOG.name());
                }
            }
        }
        else {
            // Unchecked: the app is unblocked only for the current session.
            this.unblockForSession();
        }
        super.onOK();
    }

    /**
     * Static synchronized, so clearing the field takes the same class lock that the button
     * handlers use.
     */
    private static synchronized void updateTitleViews() {
        AppBlockedDialog.pendingBlockedApp = null;
    }

    /**
     * Takes the instance lock, then the class lock. Nothing happens if no app is pending.
     */
    private synchronized void unblockForSession() {
        synchronized (AppBlockedDialog.class) {
            if (AppBlockedDialog.pendingBlockedApp != null) {
                this.getActivity();
                AppBlockedDialog.pendingBlockedApp.setTempBlocked(false, BlockedAppsManager.getCurrentNetworkType());
                BlockAction blockAction;
                if (SleepModeManager.getInstance().isSleeping()) {
                    blockAction = BlockAction.SM_UNBLOCK_FOR_SESSION;
                } else {
                    blockAction = BlockAction.UNBLOCK_FOR_SESSION;
                }
                StatsReporter.reportBlockDialogChoice(blockAction);
            }
        }
    }

    private synchronized void blockForSession() {
        synchronized (AppBlockedDialog.class) {
            if (AppBlockedDialog.pendingBlockedApp != null) {
                this.getActivity();
                AppBlockedDialog.pendingBlockedApp.setTempBlocked(true, BlockedAppsManager.getCurrentNetworkType());
                BlockAction blockAction;
                if (SleepModeManager.getInstance().isSleeping()) {
                    blockAction = BlockAction.SM_BLOCK_FOR_SESSION;
                } else {
                    blockAction = BlockAction.BLOCK_FOR_SESSION;
                }
                StatsReporter.reportBlockDialogChoice(blockAction);
            }
        }
    }

    /**
     * setForeverBlocked receives the current network type, as the session variants do.
     */
    private synchronized void blockForever() {
        synchronized (AppBlockedDialog.class) {
            if (AppBlockedDialog.pendingBlockedApp != null) {
                this.getActivity();
                AppBlockedDialog.pendingBlockedApp.setForeverBlocked(BlockedAppsManager.getCurrentNetworkType());
                BlockAction blockAction;
                if (SleepModeManager.getInstance().isSleeping()) {
                    blockAction = BlockAction.SM_BLOCK_FOREVER;
                } else {
                    blockAction = BlockAction.BLOCK_FOREVER;
                }
                StatsReporter.reportBlockDialogChoice(blockAction);
            }
        }
    }

    /**
     * A null NetworkInfo, meaning no active network, or any non-mobile type dismisses the dialog.
     * A mobile network leaves it open.
     */
    @Override
    public final void onNetworkChanged(final NetworkInfo networkInfo) {
        if (networkInfo == null || !NetworkStateManager.isMobileType(networkInfo.getType())) {
            this.dismissIfAllowed();
        }
    }
}
