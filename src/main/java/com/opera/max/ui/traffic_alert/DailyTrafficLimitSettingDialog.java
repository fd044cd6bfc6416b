/*
 * A dialog that edits the daily traffic limit in one of two modes: a typed value, or a percentage
 * picked on a three-level seekbar. createContentView binds the views, wires the touch, text and
 * seekbar listeners, disables the ratio controls when there is no quota, and restores the saved
 * mode with applyState. The ratioSelected flag, set in updateSelection, records the current mode
 * and decides what onOK writes to UiSettings. Cancel or an outside-touch dismissal turns the limit
 * off if no positive limit is stored; OK stores the type and limit and enables it.
 */
package com.opera.max.ui.traffic_alert;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.DialogUtils;
import com.opera.max.core.util.LifecycleActivity;
import com.opera.max.core.util.SoftInputUtils;
import com.opera.max.core.util.StringUtils;
import com.opera.max.core.util.ThreadUtils;
import com.opera.max.core.util.ToastController;
import com.opera.max.core.util.ViewUtils;
import com.opera.max.ui.TrafficLimitType;
import com.opera.max.ui.UiSettings;
import com.opera.max.ui.v5.ConfirmDialog;
import com.opera.max.ui.v5.DialogActivity;
import com.opera.max.ui.v5.DialogResult;
import com.opera.max.ui.v5.DiscreteSeekBar;
import com.drarino.max.sdk.R;

/**
 * Sets the daily limit either as a typed number or as a percentage of
 * TrafficAlertUtils.getTrafficQuota().
 */
public class DailyTrafficLimitSettingDialog extends ConfirmDialog {

    /**
     * These fields are filled by name in the generated injector during createContentView and
     * cleared in onDestroyContent; renaming one means changing the matching string in the
     * injector.
     */
    @InjectView(R.id.input_checker)
    private ImageView mInputChecker;

    @InjectView(R.id.limit_setting)
    EditText mLimitSetting;

    @InjectView(R.id.ratio_checker)
    private ImageView mRatioChecker;

    @InjectView(R.id.ratio_container)
    private RelativeLayout mRatioContainer;

    @InjectView(R.id.ratio_disable_title)
    private TextView mRatioDisableTitle;

    @InjectView(R.id.ratio_title)
    private TextView mRatioTitle;

    @InjectView(R.id.ratio)
    private DiscreteSeekBar mSeekbar;
    /**
     * True while percentage mode is active. onOK and the keyboard task in onStart both read it.
     */
    boolean ratioSelected;
    /**
     * Percent choices indexed by seekbar level: level 0 is 3%, 1 is 5%, 2 is 10%.
     */
    private final int[] ratioOptions = {3, 5, 10};

    @OnClick({R.id.ratio_container})
    protected void onClickRatioContainer() {
        switchMode(true);
        SoftInputUtils.hideSoftInput(this.mLimitSetting);
    }

    @OnClick({R.id.input_container})
    protected void onClickInputContainer() {
        switchMode(false);
        this.mLimitSetting.requestFocus();
        SoftInputUtils.showSoftInput2(this.mLimitSetting);
    }

    /**
     * Integer arithmetic truncates: a quota of 2048 at level 1 gives 5 * 2048 / 100 = 102. The
     * product is an int, so it is exact only while ratio times quota fits in an int.
     */
    private int calcRatioBytes(int bytes, int level) {
        return (this.ratioOptions[level] * bytes) / 100;
    }

    /**
     * Only toggles the flag, the checkmarks, seekbar enablement and the edit field's activated
     * look. It does not reload saved values, unlike applyState.
     */
    private void updateSelection(boolean selectRatio) {
        boolean inputSelected;
        this.ratioSelected = selectRatio;
        this.mRatioChecker.setVisibility(selectRatio ? View.VISIBLE : View.INVISIBLE);
        ImageView imageView = this.mInputChecker;
        if (selectRatio) {
            inputSelected = false;
        } else {
            inputSelected = true;
        }
        imageView.setVisibility(inputSelected ? View.VISIBLE : View.INVISIBLE);
        this.mSeekbar.setEnabled(selectRatio);
        this.mLimitSetting.setActivated(!selectRatio);
    }

    /**
     * Puts the seekbar on the first option at or above the saved ratio: a saved 4 gives level 1
     * (5%). A saved 12 matches nothing and leaves the level as it was.
     */
    private void applyState(boolean ratio) {
        boolean enableOk = false;
        updateSelection(ratio);
        int level = -1;
        int savedRatio = UiSettings.getInstance().getDailyLimitRatio();
        int i = 0;
        while (true) {
            if (i >= this.ratioOptions.length) {
                break;
            } else if (savedRatio <= this.ratioOptions[i]) {
                level = i;
                break;
            } else {
                i++;
            }
        }
        if (level >= 0) {
            this.mSeekbar.setLevel(level);
        }
        int dailyLimit = UiSettings.getInstance().getDailyTrafficLimit();
        // The saved value is filled in only in value mode, and the cursor goes to its end.
        if (dailyLimit > 0 && !ratio) {
            this.mLimitSetting.setText(String.valueOf(dailyLimit));
            this.mLimitSetting.setSelection(this.mLimitSetting.getText().length());
        }
        // OK starts enabled in ratio mode, or when a positive limit is saved; otherwise it waits
        // for the text watcher.
        if (dailyLimit > 0 || ratio) {
            enableOk = true;
        }
        this.mOkBtn.setEnabled(enableOk);
    }

    private void switchMode(boolean ratio) {
        // Doing nothing when the mode is unchanged keeps repeated taps from reloading saved values
        // over what the user has typed.
        if (this.ratioSelected != ratio) {
            applyState(ratio);
        }
    }

    public static void show(Activity activity) {
        // Shown with the fragment tag "PROMPT_DIALOG".
        DialogUtils.showTaggedDialog(activity.getFragmentManager(), new DailyTrafficLimitSettingDialog(), "PROMPT_DIALOG");
    }

    public static void showEditor() {
        LifecycleActivity activity = LifecycleActivity.getForegroundNonDialog();
        if (activity != null) {
            show(activity);
        } else {
            // With no foreground non-dialog activity to host it, the dialog is opened through
            // DialogActivity with the application context.
            DialogActivity.showDialog(ApplicationEnvironment.getAppContext(), DailyTrafficLimitSettingDialog.class);
        }
    }

    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.v5_dialog_daily_traffic_limit_setting, container, false);
        ButterKnife.inject(this, root);
        setDialogTitle(getString(R.string.v5_dialog_title_daily_traffic_limit_setting));
        setOkText(getString(R.string.v5_dialog_btn_save));
        this.mLimitSetting.setHighlightColor(Color.rgb(240, 240, 240));
        this.mLimitSetting.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Action 0 is ACTION_DOWN. Returning false lets the EditText still handle the
                // touch for focus and cursor placement.
                if (event.getAction() == 0) {
                    DailyTrafficLimitSettingDialog.this.switchMode(false);
                }
                return false;
            }
        });
        this.mLimitSetting.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onOK parses this text with Integer.valueOf, so OK stays enabled only while
                // StringUtils.isInteger accepts the text.
                DailyTrafficLimitSettingDialog.this.mOkBtn.setEnabled(s == null ? false : StringUtils.isInteger(s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        this.mSeekbar.setListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Calls updateSelection rather than switchMode: applyState would reset the seekbar
                // to the saved level while the user is dragging it.
                DailyTrafficLimitSettingDialog.this.updateSelection(true);
                SoftInputUtils.hideSoftInput(DailyTrafficLimitSettingDialog.this.mLimitSetting);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        int planUsage = TrafficAlertUtils.getTrafficQuota();
        boolean useRatio = false;
        // Ratio mode is restored only when a positive quota exists and the saved limit type is
        // RATIO.
        if (planUsage > 0 && UiSettings.getInstance().getDailyLimitType() == TrafficLimitType.RATIO) {
            useRatio = true;
        }
        // Without a quota, the ratio controls are disabled and the explanatory title is shown
        // instead.
        this.mRatioTitle.setEnabled(planUsage > 0);
        this.mRatioDisableTitle.setVisibility(planUsage > 0 ? View.INVISIBLE : View.VISIBLE);
        ViewUtils.setEnabledDeep(this.mRatioContainer, planUsage > 0);
        int limitBytes = TrafficAlertUtils.getTrafficQuota();
        for (int i = 0; i < this.ratioOptions.length; i++) {
            if (planUsage > 0 && limitBytes > 0) {
                // Labels read as percent with the derived amount, for example "5%(102MB)" for a
                // quota of 2048.
                this.mSeekbar.setLabel(i, String.format("%d%%(%dMB)", Integer.valueOf(this.ratioOptions[i]), Integer.valueOf(calcRatioBytes(limitBytes, i))));
            } else {
                this.mSeekbar.setLabel(i, String.format("%d%%", Integer.valueOf(this.ratioOptions[i])));
            }
        }
        // Runs after the labels are set, then refreshLevel redraws the seekbar at the level
        // applyState chose.
        applyState(useRatio);
        this.mSeekbar.refreshLevel();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The keyboard request is queued under the tag "DailyTrafficLimitSettingDialog". The mode
        // is checked again inside run, because the user may switch to ratio mode before it runs.
        if (!this.ratioSelected) {
            ThreadUtils.runOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    if (!DailyTrafficLimitSettingDialog.this.ratioSelected) {
                        DailyTrafficLimitSettingDialog.this.mLimitSetting.requestFocus();
                        SoftInputUtils.showSoftInput2(DailyTrafficLimitSettingDialog.this.mLimitSetting);
                    }
                }
            }, "DailyTrafficLimitSettingDialog");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops any keyboard task still queued under the same tag, so it cannot run after the
        // dialog stops.
        ThreadUtils.removeAllFromThread("DailyTrafficLimitSettingDialog");
    }

    @Override
    protected final void onDestroyContent() {
        // Releases the view bindings made in createContentView.
        ButterKnife.reset(this);
    }

    /**
     * Keeps the daily limit from staying enabled when no positive limit value has ever been saved.
     */
    private static void clearUnsetLimit() {
        if (UiSettings.getInstance().getDailyTrafficLimit() <= 0) {
            UiSettings.getInstance().setDailyLimitEnabled(false);
        }
    }

    @Override
    public void onCancel() {
        super.onCancel();
        clearUnsetLimit();
    }

    @Override
    public void onOK() {
        super.onOK();
        UiSettings settings = UiSettings.getInstance();
        // The type is stored first. In ratio mode both the percent and the limit derived from the
        // current quota are saved, so the stored limit matches the chosen level.
        settings.setDailyLimitType(this.ratioSelected ? TrafficLimitType.RATIO : TrafficLimitType.VALUE);
        if (this.ratioSelected) {
            settings.setDailyLimitRatio(this.ratioOptions[this.mSeekbar.getLevel()]);
            settings.setDailyTrafficLimit(calcRatioBytes(TrafficAlertUtils.getTrafficQuota(), this.mSeekbar.getLevel()));
        } else {
            // Only reached with text that the text watcher accepted as an integer.
            settings.setDailyTrafficLimit(Integer.valueOf(this.mLimitSetting.getText().toString()).intValue());
        }
        settings.setDailyLimitEnabled(true);
        ToastController.showResource(R.string.save_successful, 0);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only an outside touch is handled here; a cancel is already handled in onCancel.
        if (this.mDismissReason == DialogResult.OUTSIDE_TOUCHED) {
            clearUnsetLimit();
        }
    }
}
