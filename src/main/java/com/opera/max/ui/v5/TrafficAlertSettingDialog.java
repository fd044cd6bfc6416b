/*
 * Lets the user pick a traffic alert threshold from four fixed levels on a slider, and saves the
 * chosen level's value to user settings on OK. createContentView inflates the layout, binds the
 * views, maps the stored threshold to a slider level and shows the prompt. Slider changes refresh
 * the prompt, and onDestroyContent unbinds the views.
 */
package com.opera.max.ui.v5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.core.UserSettings;
import com.drarino.max.sdk.R;

public class TrafficAlertSettingDialog extends ConfirmDialog implements SeekBar.OnSeekBarChangeListener {

    /**
     * Threshold for each slider level, indexed by level 0 to 3.
     */
    private static final int[] THRESHOLDS = {0, 10, 20, 30};
    @InjectView(R.id.slider)
    protected DiscreteSeekBar mSeekBar;
    @InjectView(R.id.threshold)
    private TextView mThresholdView;

    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.v5_dialog_traffic_alert_setting, container, false);
        ButterKnife.inject(this, view);
        mSeekBar.setListener(this);
        setDialogTitle(getString(R.string.v5_dialog_traffic_alert_setting_title));
        int trafficAlertThreshold = UserSettings.getInstance().getTrafficAlertThreshold();
        int level = 0;
        // Picks the first level whose threshold is at least the stored value. A stored 15 gives
        // level 2 (threshold 20), and 0 or less gives level 0.
        for (level = 0; level < THRESHOLDS.length; level++) {
            if (trafficAlertThreshold <= THRESHOLDS[level]) {
                break;
            }
        }
        // Values above 30 run past the loop's end and are clamped to the last level, 30.
        if (level >= THRESHOLDS.length) {
            level = THRESHOLDS.length - 1;
        }
        mSeekBar.setLevel(level);

        // The prompt shows the slider's label for the current level.
        mThresholdView.setText(getString(R.string.v5_settings_traffic_alert_setting_prompt, mSeekBar.getLabel(mSeekBar.getLevel())));
        return view;
    }

    @Override
    protected final void onDestroyContent() {
        ButterKnife.reset(this);
    }

    @Override
    public void onOK() {
        super.onOK();

        // Stores the threshold value for the chosen level, not the level index.
        UserSettings.getInstance().setTrafficAlertThreshold(THRESHOLDS[mSeekBar.getLevel()]);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mThresholdView.setText(getString(R.string.v5_settings_traffic_alert_setting_prompt, mSeekBar.getLabel(mSeekBar.getLevel())));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
