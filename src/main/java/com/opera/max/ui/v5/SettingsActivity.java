/*
 * Settings screen with toggles and entries for notifications, a VPN bypass mode, a daily traffic
 * limit and a floating window; user changes are written to the UserSettings and UiSettings
 * singletons. onCreate inflates the layout, injects the views and loads the current values, then
 * hides the rows it does not offer. It also subscribes the activity as an Observer of both
 * settings objects and to the EventBus; onDestroy removes all three subscriptions. Toggle changes
 * go through onCheckedChanged into the settings, and update re-reads the settings into the views
 * when an observed object notifies. Choosing a visible floating-window mode may first pass through
 * a permission dialog and an activity result with request code 1, with pendingMode carrying the
 * choice across.
 */
package com.opera.max.ui.v5;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.AppSettings;
import com.opera.max.core.IconVisibility;
import com.opera.max.core.OperationResult;
import com.opera.max.core.StatisticsType;
import com.opera.max.core.UserSettings;
import com.opera.max.core.VpnMode;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.DisplayUtils;
import com.opera.max.core.util.FloatWindowUtils;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.core.util.VendorPermissions;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.vpn.TunmanManager;
import com.opera.max.core.vpn.TunmanStateEvent;
import com.opera.max.core.web.PrepareResult;
import com.opera.max.ui.BugWorkaroundDialogFragment;
import com.opera.max.ui.TrafficLimitType;
import com.opera.max.ui.UiSettings;
import com.opera.max.ui.notifier.NotifierManager;
import com.opera.max.ui.notifier.TextLabelNotifier;
import com.opera.max.ui.drarino.DrarinoAboutActivity;
import com.opera.max.ui.drarino.RadioDialogFragment;
import com.opera.max.ui.drarino.SelectionListener;
import com.opera.max.ui.drarino.VpnApproveActivity;
import com.opera.max.ui.traffic_alert.DailyTrafficLimitSettingDialog;
import com.opera.max.ui.traffic_alert.TrafficAlertUtils;
import com.opera.max.wifi.FreeWifiManager;
import com.drarino.max.sdk.R;

import java.util.Observable;
import java.util.Observer;

public class SettingsActivity extends VpnApproveActivity implements CompoundButton.OnCheckedChangeListener, Observer {

    /**
     * Sets the extra to true so that onCreate sets popDailyLimitDialog and the first onResume
     * opens the daily limit dialog. An intent built without this extra reads as false.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.putExtra(DialogType.POP_DAILY_TRAFFIC_LIMIT_SETTING_DIALOG.name(), true);
        return intent;
    }

    /**
     * The injected fields are assigned by SettingsActivity$$ViewInjector through their names and
     * stay null until ButterKnife.inject runs in onCreate.
     */
    @InjectView(R.id.show_notification)
    private ToggleBox mSwitchNotification;
    @InjectView(R.id.bypass_vpn)
    private ToggleBox mSwitchBypassVpn;
    @InjectView(R.id.show_daily_traffic_limit_notification)
    private ToggleBox mSwitchDailyLimit;
    @InjectView(R.id.show_free_wifi_notification)
    private ToggleBox mFreeWifiNotification;

    @InjectView(R.id.daily_traffic_limit_setting_entrance)
    private ClickableBox mDailyLimitEditorEntrance;
    /**
     * Read from the intent in onCreate and cleared in onResume right after the dialog is shown, so
     * later resumes of the same instance do not open it again.
     */
    private boolean popDailyLimitDialog;

    @InjectView(R.id.flo_win_show_mode)
    private ClickableBox mFloWinShowMode;
    @InjectView(R.id.flo_win_show_style)
    private ClickableBox mFloWinShowStyle;
    @InjectView(R.id.flo_win_new_settings)
    private View mFloWinNewSettings;
    @InjectView(R.id.v5_settings_flo_win_title)
    private View mFloWinSettingsTitle;
    @InjectView(R.id.v5_settings_flow_win_divider)
    private View mFloWinSettingsDivider;

    @InjectView(R.id.container)
    private LinearLayout mContainer;
    @InjectView(R.id.advanced_title)
    private View mAdvancedTitle;
    @InjectView(R.id.v5_settings_advanced_divider)
    private View mAdvancedDivider;

    @InjectView(R.id.farme_notifier)
    private View mFrameNotifier;

    /**
     * Found by id in the inflated layout; it may be null, which onPrepareResult checks for.
     */
    private NightModSettingFragment sleepModeFragment;

    /**
     * Non-null while the bypass-start progress dialog is held. This stops onCheckedChanged from
     * stacking a second dialog. onEventMainThread clears it.
     */
    private BugWorkaroundDialogFragment progressDialog;

    /**
     * Counts the advanced rows that are shown. Only the bypass row increments it, so it ends at 0
     * or 1, and at 0 the advanced title and divider are hidden.
     */
    private int advancedItemCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        if (intent != null) {
            popDailyLimitDialog = intent.getBooleanExtra(
                    DialogType.POP_DAILY_TRAFFIC_LIMIT_SETTING_DIALOG.name(), false);
        }

        // The layout must be inflated before findFragmentById and ButterKnife.inject, which both
        // search it. The two refresh calls come after inject because they use the injected fields.
        setContentView(R.layout.v5_activity_settings);

        sleepModeFragment = (NightModSettingFragment) getFragmentManager().findFragmentById(R.id.frame_sleep_mod);

        ButterKnife.inject(this);

        updateToggleStates();
        refreshDailyLimit();

        // The badge shows only while the notifier key "flo_win" is enabled; hideFloWinNewBadge
        // turns the key off.
        mFloWinNewSettings.setVisibility(NotifierManager.getInstance().isEnabled("flo_win") ? View.VISIBLE : View.GONE);
        mSwitchNotification.setOnSwitchListener(this);

        // Always false when AppSettings.LOLLIPOP_OR_LATER is set. Otherwise it needs
        // VpnMode.AUTO's value to equal "tunman" and VendorPermissions.isMiui() to be false.
        boolean showBypassVpn = AppSettings.LOLLIPOP_OR_LATER ? false :
                TextUtils.equals("tunman", VpnMode.AUTO.getValue()) && !VendorPermissions.isMiui();

        if (showBypassVpn) {
            advancedItemCount++;
            mSwitchBypassVpn.setVisibility(View.VISIBLE);
            mSwitchBypassVpn.setOnSwitchListener(this);
            // A running tunman keeps the switch usable even when DeviceInfo reports the device as
            // unsupported.
            boolean enabled = DeviceInfo.isSupported() || TunmanManager.isTunmanRunning();
            mSwitchBypassVpn.setEnabled(enabled);
        } else {
            // The row is disabled as well as hidden, so it cannot be toggled.
            mSwitchBypassVpn.setVisibility(View.GONE);
            mSwitchBypassVpn.setEnabled(false);
        }

        mFreeWifiNotification.setOnSwitchListener(this);
        // enableTransitionType needs API 16. CHANGING animates the container's bounds when a child
        // row shows or hides, such as the daily limit editor entrance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            LayoutTransition transition = new LayoutTransition();
            transition.enableTransitionType(LayoutTransition.CHANGING);
            mContainer.setLayoutTransition(transition);
        }
        mFreeWifiNotification.setVisibility(View.GONE);

        FloatWindowUtils.isExcluded();

        // The floating-window rows are hidden here regardless of the stored settings, although
        // updateToggleStates still fills in their detail text.
        mFloWinSettingsTitle.setVisibility(View.GONE);
        mFloWinSettingsDivider.setVisibility(View.GONE);
        mFloWinShowMode.setVisibility(View.GONE);
        mFloWinShowStyle.setVisibility(View.GONE);

        // These registrations must be matched by deleteObserver in onDestroy; otherwise the
        // singletons keep a reference to a destroyed activity.
        UserSettings.getInstance().addObserver(this);
        UiSettings.getInstance().addObserver(this);

        // Runs after the bypass decision, which is the only step that changes advancedItemCount.
        if (advancedItemCount == 0) {
            mAdvancedTitle.setVisibility(View.GONE);
            mAdvancedDivider.setVisibility(View.GONE);
        } else {
            mAdvancedTitle.setVisibility(View.VISIBLE);
            mAdvancedDivider.setVisibility(View.VISIBLE);
        }

        mSwitchDailyLimit.setOnSwitchListener(this);

        ((TextLabelNotifier) mSwitchDailyLimit.findViewById(R.id.notifier))
                .setDescription("daily_traffic_limit");

        // Registration lets onEventMainThread receive TunmanStateEvent; onDestroy unregisters it.
        EventBus.register(this);

        // Hide the notifier frame, free Wi-Fi and daily limit switches
        mFrameNotifier.setVisibility(View.GONE);
        mFreeWifiNotification.setVisibility(View.GONE);
        mSwitchDailyLimit.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the dialog at most once per instance, then clears the flag.
        if (popDailyLimitDialog) {
            DailyTrafficLimitSettingDialog.show(this);
            popDailyLimitDialog = false;
        }
    }

    @Override
    public void onDestroy() {
        // Removes the observer and EventBus subscriptions made in onCreate before handing off to
        // super.onDestroy.
        settings.deleteObserver(this);
        UiSettings.getInstance().deleteObserver(this);
        EventBus.unregister(this);
        super.onDestroy();
    }

    /**
     * Any TunmanStateEvent closes the bypass progress dialog, whatever state it carries. If the
     * dialog exists but is not visible, the reference is kept and onCheckedChanged will not create
     * another.
     */
    public void onEventMainThread(TunmanStateEvent event) {
        if (progressDialog != null && progressDialog.isVisible()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Forwards the VPN prepare result to the sleep mode fragment when the layout contains one.
     */
    @Override
    public final void onPrepareResult(PrepareResult result) {
        if (sleepModeFragment != null) {
            sleepModeFragment.onVpnStateChanged(result);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        // Casts the parent, so the CompoundButton must be a direct child of a ToggleBox. Dispatch
        // uses the ToggleBox's id, and ids with no case are ignored.
        ToggleBox toggleBox = (ToggleBox) buttonView.getParent();
        switch (toggleBox.getId()) {
            case R.id.show_notification:
                settings.setShowNotification(checked);
                break;
            case R.id.show_free_wifi_notification:
                FreeWifiManager.getInstance().setNotificationEnabled(checked);
                break;
            case R.id.show_daily_traffic_limit_notification:
                updateDailyLimitState(checked);

                // Opens the editor only when turning on and neither a quota nor a stored limit is
                // positive. For example, quota 0 and limit 0 opens it. With quota 1000, no editor
                // opens, because updateDailyLimitState may already have derived a limit from the
                // ratio.
                if (checked && TrafficAlertUtils.getTrafficQuota() <= 0
                        && UiSettings.getInstance().getDailyTrafficLimit() <= 0) {
                    DailyTrafficLimitSettingDialog.showEditor();
                }
                break;
            case R.id.bypass_vpn:
                // Unchecking stores VpnMode.VPN and does nothing more. Checking stores TUNMAN,
                // shows the progress dialog if none is held, and starts the tunman monitor; a
                // TunmanStateEvent later closes the dialog.
                settings.setUserTunMode(checked ? VpnMode.TUNMAN : VpnMode.VPN);
                if (checked) {
                    if (progressDialog == null) {
                        progressDialog = ProgressDialog2.newInstance().setMessage(getString(R.string.v5_bypass_vpn_starting));
                        DisplayUtils.showDialog(getFragmentManager(), progressDialog);
                    }
                    TunmanManager.getInstance().startMonitor();
                }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 matches the startActivityForResult call in the show-mode handler. The outcome is
        // decided by querying the overlay permission, not by resultCode.
        if (requestCode == 1) {
            if (VendorPermissions.hasOverlayPermission()) {
                // pendingMode is applied only if the OK path set it. It is cleared on both
                // branches so a stale choice is never applied later.
                if (pendingMode != null) {
                    settings.setFloWinShowMode(pendingMode);
                    pendingMode = null;
                }
                StatsReporter.reportFloWinRequestPermissionResult(OperationResult.SUCCEEDED);
            } else {
                pendingMode = null;
                // Without the permission, the mode is forced to HIDE instead of keeping its
                // previous value.
                settings.setFloWinShowMode(IconVisibility.HIDE);
                StatsReporter.reportFloWinRequestPermissionResult(OperationResult.FAILED);
            }
        }
    }

    @OnClick(R.id.about_us)
    public void onClickAboutUs() {
        launchActivity(DrarinoAboutActivity.class);
    }

    @OnClick(R.id.app_control_compress_level)
    public void onClickCompressLevel() {
        launchActivity(AppControlCompressionLevelActivity.class);
    }

    @OnClick(R.id.firewall_entrance)
    public void onClickFirewallEntrance() {
        launchActivity(AppControlBlockedActivity.class);
    }

    @OnClick(R.id.daily_traffic_limit_setting_entrance)
    public void onClickDailyTrafficLimitEditorEntrance() {
        DailyTrafficLimitSettingDialog.showEditor();
    }

    /**
     * Package-private. It holds the chosen mode while the permission screen is open and is
     * consumed in onActivityResult.
     */
    IconVisibility pendingMode;

    @OnClick(R.id.flo_win_show_mode)
    public void onClickFloWinShowMode() {
        hideFloWinNewBadge();

        // Finds the preselected row by matching the entry's current detail text, set by
        // updateToggleStates, against the labels; no match gives -1.
        int showModeIndex = FloatWindowUtils.getShowModeLabels().indexOf(mFloWinShowMode.getDetail());
        RadioDialogFragment dialog = RadioDialogFragment.newInstance(
                ApplicationEnvironment.getAppContext().getResources().getString(R.string.v5_settings_flo_win_show_mode),
                FloatWindowUtils.getShowModeLabels(),
                showModeIndex,
                new SelectionListener() {
                    @Override
                    public final void onSelected(String itemText) {

                        // Maps the chosen label back by position into IconVisibility.values(), so
                        // the label list must follow the enum's declaration order; for example,
                        // the label at index 2 selects the third constant.
                        int id = FloatWindowUtils.getShowModeLabels().indexOf(itemText);
                        final IconVisibility visibility = IconVisibility.values()[id];
                        StatsReporter.reportFloWinShowMode(visibility);
                        // For any mode except hide, a non-null permission settings intent means
                        // the user is asked first through MiuiFloatWindowDialog. Without such an
                        // intent, the mode is stored at once.
                        if (!visibility.isHide()) {
                            final Intent intent = VendorPermissions.getPermissionSettingsIntent();
                            if (intent != null) {
                                MiuiFloatWindowDialog dialog = new MiuiFloatWindowDialog();
                                dialog.setResultHandler(new DialogResultHandler() {

                                    @Override
                                    public final boolean handleResult(DialogResult dialogResult) {
                                        // OK defers the mode until onActivityResult, while CANCEL
                                        // stores HIDE. Any other result changes nothing, and the
                                        // handler always returns false.
                                        switch (dialogResult) {
                                            case OK_CLICKED:
                                                // Remember the choice until the permission screen returns
                                                pendingMode = visibility;
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                SettingsActivity.this.startActivityForResult(intent, 1);
                                                StatsReporter
                                                        .reportFloWinRequestPermissionChoice(com.opera.max.core.DialogChoice.OK);
                                                break;

                                            case CANCEL_CLICKED:
                                                settings.setFloWinShowMode(IconVisibility.HIDE);
                                                StatsReporter
                                                        .reportFloWinRequestPermissionChoice(com.opera.max.core.DialogChoice.CANCEL);
                                                break;
                                        }
                                        return false;
                                    }
                                });
                                DisplayUtils.showDialog(getFragmentManager(), dialog);
                                StatsReporter.reportFloWinSettingsRequestPermission();
                            } else {
                                settings.setFloWinShowMode(visibility);
                            }
                        } else {
                            settings.setFloWinShowMode(visibility);
                        }
                    }
                });
        DisplayUtils.showDialog(SettingsActivity.this.getFragmentManager(), dialog);
    }

    @OnClick(R.id.flo_win_show_style)
    public void onClickFloWinShowStyle() {
        hideFloWinNewBadge();

        // Preview icons and style labels are passed as parallel lists, so they pair up by
        // position; the preselected index is found by matching the entry's detail text, as for
        // show mode.
        int styleIndex = FloatWindowUtils.getCapsuleStyleLabels().indexOf(mFloWinShowStyle.getDetail());
        RadioDialogFragment dialog = RadioDialogFragment.newInstance(
                ApplicationEnvironment.getAppContext().getResources().getString(R.string.v5_settings_flo_win_show_style),
                FloatWindowUtils.getPreviewIcons(),
                FloatWindowUtils.getCapsuleStyleLabels(),
                styleIndex,
                new SelectionListener() {
                    @Override
                    public final void onSelected(String itemText) {
                        int id = FloatWindowUtils.getCapsuleStyleLabels().indexOf(itemText);
                        // Relies on the capsule style labels following the declaration order of
                        // StatisticsType.values().
                        final StatisticsType type = StatisticsType.values()[id];
                        StatsReporter.reportFloWinCapsuleStyle(type);
                        settings.setFloWinCapsuleStyle(type);
                    }
                });
        DisplayUtils.showDialog(SettingsActivity.this.getFragmentManager(), dialog);
    }

    /**
     * Turns off the "flo_win" notifier key and hides the badge only if the key is still enabled.
     * Because onCreate reads the same key, the badge stays hidden in later launches.
     */
    private void hideFloWinNewBadge() {
        if (NotifierManager.getInstance().isEnabled("flo_win")) {
            NotifierManager.getInstance().disable("flo_win");
            mFloWinNewSettings.setVisibility(View.GONE);
        }
    }

    /**
     * Initialised at construction, before onCreate, so every handler and onDestroy can use it
     * without a null check.
     */
    final UserSettings settings = UserSettings.getInstance();

    @Override
    public void update(Observable observable, Object o) {
        if (observable instanceof UserSettings) {
            updateToggleStates();
        } else if (observable instanceof UiSettings) {
            refreshDailyLimit();
        }
    }

    private void updateToggleStates() {
        mSwitchNotification.setChecked(settings.shouldShowNotification());
        mSwitchBypassVpn.setChecked(settings.getUserTunMode() == VpnMode.TUNMAN);
        mFreeWifiNotification.setChecked(FreeWifiManager.getInstance().isNotificationEnabled());
        mFloWinShowMode.setDetail(FloatWindowUtils.getShowModeLabel(settings.getFloWinShowMode()));
        mFloWinShowStyle.setDetail(FloatWindowUtils.getCapsuleStyleLabel(settings.getFloWinCapsuleStyle()));
    }

    /**
     * Stores the enabled flag, shows or hides the editor entrance, and fills its detail with the
     * limit. When the stored limit is 0 or less and the limit type is RATIO with a positive ratio,
     * it derives and saves the limit from the quota. For example, a quota of 2048 with ratio 10
     * gives 2048 * 10 / 100 = 204 after integer division. When enabling, it also turns off the
     * "daily_traffic_limit" notifier key that the switch's badge is tied to.
     */
    private void updateDailyLimitState(boolean isEnable) {
        final UiSettings uiSetting = UiSettings.getInstance();
        uiSetting.setDailyLimitEnabled(isEnable);
        // Visibility follows the switch's checked state rather than isEnable; refreshDailyLimit
        // sets the switch first, so the two agree there.
        mDailyLimitEditorEntrance.setVisibility(mSwitchDailyLimit.isChecked() ? View.VISIBLE : View.GONE);
        if (mDailyLimitEditorEntrance.getVisibility() == View.VISIBLE) {
            //init daily limit
            int dailyLimit = uiSetting.getDailyTrafficLimit();
            if (dailyLimit <= 0) {
                int base = TrafficAlertUtils.getTrafficQuota();
                int ratio = uiSetting.getDailyLimitRatio();
                TrafficLimitType type = UiSettings.getInstance().getDailyLimitType();
                if (type == TrafficLimitType.RATIO && ratio > 0) {

                    dailyLimit = base * ratio / 100;
                    uiSetting.setDailyTrafficLimit(dailyLimit);
                }
            }
            // A limit that is still 0 or less shows the undefined-limit string instead of a number
            // of MB.
            String dailyLimitStr = dailyLimit > 0 ? dailyLimit + "MB" : getString(R.string.v5_undefined_daily_limit);
            mDailyLimitEditorEntrance.setDetail(dailyLimitStr);
        }

        if (isEnable) {
            NotifierManager notifierManager = NotifierManager.getInstance();
            if (notifierManager.isEnabled("daily_traffic_limit")) {
                notifierManager.disable("daily_traffic_limit");
            }
        }
    }

    /**
     * Copies the stored enabled flag into the switch, then lets updateDailyLimitState rebuild the
     * editor entrance; this also writes the same flag back to UiSettings.
     */
    private void refreshDailyLimit() {
        final UiSettings uiSettings = UiSettings.getInstance();
        final boolean isEnabled = uiSettings.isDailyLimitEnabled();
        mSwitchDailyLimit.setChecked(isEnabled);
        updateDailyLimitState(isEnabled);
    }
}
