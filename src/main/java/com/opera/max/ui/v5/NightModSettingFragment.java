/*
 * Settings screen for sleep mode, with an enable toggle, a notification toggle that is kept
 * hidden, and a row that opens a SleepModeTimePicker dialog. The views are filled from
 * SleepModeManager by updateViews, which runs when content is created, on each UserSettings change
 * through the Observer callback, and after a new state is applied. Turning the toggle on while
 * Ipv6Checks reports not prepared asks the hosting Refreshable activity to refresh instead of
 * enabling; the outcome returns through onVpnStateChanged. A VpnStateManager listener keeps the
 * toggle's subtitle current between createContent and releaseContent.
 */
package com.opera.max.ui.v5;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.UserSettings;
import com.opera.max.core.network.StatsCollector;
import com.opera.max.core.util.DisplayUtils;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.core.web.Ipv6Checks;
import com.opera.max.core.web.PrepareResult;
import com.opera.max.core.web.SleepModeManager;
import com.opera.max.core.web.TriggerCallback;
import com.opera.max.core.web.VpnStateManager;
import com.opera.max.ui.v2.BaseV2Fragment;
import com.drarino.max.sdk.R;

import java.util.Observable;
import java.util.Observer;

public class NightModSettingFragment extends BaseV2Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, Observer {

    private final VpnStateManager vpnStateManager = VpnStateManager.getInstance();
    private final SleepModeManager sleepModeManager = SleepModeManager.getInstance();
    private ToggleBox sleepModeSwitch;
    private ClickableBox timeBox;
    private ToggleBox notificationSwitch;
    /**
     * Registered in createContent and removed in releaseContent, so the subtitle is only updated
     * while the views exist.
     */
    private final TriggerCallback vpnStateListener = new TriggerCallback() {
        @Override
        public final void onTrigger() {
            updateSubtitle();
        }
    };

    @Override
    public final void onSetup(Bundle savedInstanceState) {
        super.onSetup(savedInstanceState);

        UserSettings.getInstance().addObserver(this);
    }

    @Override
    protected final View createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v5_activity_settings_night_mod, container, false);

        sleepModeSwitch = (ToggleBox) view.findViewById(R.id.sleep_mode_on_off);
        notificationSwitch = (ToggleBox) view.findViewById(R.id.show_sleep_mode_notification);
        timeBox = (ClickableBox) view.findViewById(R.id.app_control_sleep_mode_time);

        // Both update calls write to the three bound views, so they must come after the
        // findViewById calls.
        updateSubtitle();
        updateViews();

        sleepModeSwitch.setOnSwitchListener(this);
        notificationSwitch.setOnSwitchListener(this);
        view.findViewById(R.id.app_control_sleep_mode_time).setOnClickListener(this);

        vpnStateManager.addListener(vpnStateListener);

        return view;
    }

    final void updateSubtitle() {
        // True when Ipv6Checks reports not prepared; the prompt then shows as the subtitle.
        // Otherwise null clears it.
        boolean supportIpv6 = !Ipv6Checks.isPrepared(ApplicationEnvironment.getAppContext());
        sleepModeSwitch.setSubTitle(supportIpv6 ? ApplicationEnvironment.getAppContext().getResources().getString(R.string.v5_settings_sleep_mode_vpn_off_prompt) : null);
    }

    @Override
    protected final void releaseContent() {
        vpnStateManager.removeListener(vpnStateListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserSettings.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        updateViews();
    }

    private void updateViews() {
        boolean sleepModeEnabled = sleepModeManager.isEnabled();
        // The listener is detached around setChecked, so showing the stored state does not loop
        // back into onCheckedChanged and save or report it again.
        sleepModeSwitch.setOnSwitchListener(null);
        sleepModeSwitch.setChecked(sleepModeEnabled);
        sleepModeSwitch.setOnSwitchListener(this);
        // The notification toggle is hidden every time, whatever its stored setting.
        notificationSwitch.setVisibility(View.GONE);
        // The time row shows only while sleep mode is on, but its detail text is refreshed either
        // way.
        timeBox.setVisibility(sleepModeEnabled ? View.VISIBLE : View.GONE);
        timeBox.setDetail(sleepModeManager.getTimeRangeString());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The CompoundButton's direct parent must be a ToggleBox. Its id tells the two switches
        // apart.
        ToggleBox toggleBox = (ToggleBox) buttonView.getParent();
        if (toggleBox.getId() == R.id.sleep_mode_on_off) {
            // Reported only when the requested state differs from the stored one, so echoes of the
            // current state are not counted.
            if (sleepModeManager.isEnabled() != isChecked) {
                StatsReporter.reportSleepModeToggle(isChecked);
            }

            // Enabling while not prepared is deferred: the activity must implement Refreshable for
            // this cast. The switch stays checked until onVpnStateChanged either enables sleep
            // mode or unchecks it.
            if (isChecked && !Ipv6Checks.isPrepared(ApplicationEnvironment.getAppContext())) {
                Refreshable activity = (Refreshable) getActivity();
                activity.onRefresh();
            } else {
                setSleepModeEnabled(isChecked);
            }
        } else if (toggleBox.getId() == R.id.show_sleep_mode_notification) {
            SleepModeManager.getInstance().setNotificationEnabled(isChecked);
        }
    }

    /**
     * Stores the state, redraws the views from it, and reports to StatsCollector. That report runs
     * on every call, unlike the change-only report in onCheckedChanged.
     */
    private void setSleepModeEnabled(boolean isChecked) {
        sleepModeManager.setEnabled(isChecked);
        updateViews();
        StatsCollector.getInstance().reportSleepModeToggle();
    }

    @Override
    public final int getTitleId() {
        return R.string.v5_settings_title_night_mod;
    }

    @Override
    public void onClick(View v) {
        int btnId = v.getId();
        if (btnId ==  R.id.app_control_sleep_mode_time) {
            DisplayUtils.showDialog(getFragmentManager(), new SleepModeTimePicker());
        }
    }

    /**
     * ACCEPT enables sleep mode. Any other result unchecks the switch while its listener is
     * attached, so onCheckedChanged runs with false and stores the disabled state.
     */
    public final void onVpnStateChanged(PrepareResult prepareResult) {
        if (prepareResult == PrepareResult.ACCEPT) {
            setSleepModeEnabled(true);
        } else {
            sleepModeSwitch.setChecked(false);
        }

        updateSubtitle();
    }
}
