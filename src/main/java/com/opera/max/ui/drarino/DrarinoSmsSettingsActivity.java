/*
 * Screen where the user sets the province, operator, brand and monthly refresh day for one SIM
 * slot's SMS traffic package query, plus the inquiry code when the launching intent asks for it.
 * onCreate reads the saved values from the slot's SmsTrafficPackage, falls back to slot-derived
 * defaults for province and operator, and shows them. The entrances open dialogs whose listeners
 * update the on-screen text and the matching *Changed flags. Nothing is written back until
 * closeActivity, which reads the texts back from the views, stores them and reports the flagged
 * changes.
 */
package com.opera.max.ui.drarino;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.query.OperatorUtils;
import com.opera.max.core.traffic_package.sms.SmsTrafficPackage;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.GeoLocator;
import com.opera.max.core.util.LogUploader;
import com.opera.max.core.util.MobileCarrierArea;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.core.util.ToastHelper;
import com.drarino.max.sdk.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class DrarinoSmsSettingsActivity extends SlotIdActivity implements View.OnClickListener {
    TextView provinceView;
    TextView operatorView;
    TextView brandView;
    TextView inquiryCodeView;
    TextView refreshDayView;

    private View inquiryCodeContainer;

    private List<String> provinceOptions;
    private List<String> operatorOptions;
    List<String> brandOptions;
    /**
     * Built once and shared by all instances: index i holds the label for day i + 1, so index 0 is
     * day 1 and index 30 is day 31.
     */
    private static List<String> refreshDayOptions;
    static {
        refreshDayOptions = new LinkedList<String>();
        for (int i = 0; i < 31; ++i) {
            refreshDayOptions.add((i + 1) + "日");
        }
    }

    private String notSetText;
    private String operatorNotSetTips;
    private Drawable alertIcon;
    private boolean showInquiryCodeSetting;

    private String province;
    private String operator;
    private String brand;
    private String refreshDay;

    SmsTrafficPackage smsSettings;

    // used to check if something is changed.
    boolean provinceChanged;
    boolean operatorChanged;
    boolean brandChanged;
    boolean refreshDayChanged;
    /**
     * Unlike the other flags, this one is compared with the saved code, not with the text shown
     * when a dialog opened.
     */
    boolean inquiryCodeChanged;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to false, in which case the inquiry code row below is made invisible.
        showInquiryCodeSetting = getIntent().getBooleanExtra("SHOW_INQUIRY_CODE_SETTING", false);

        // The slot's query is cast to SmsTrafficPackage; a query of any other type throws
        // ClassCastException here.
        smsSettings = (SmsTrafficPackage) PackageQueryHelper.getInstance().getQuery(slotId);
        setContentView(R.layout.activity_drarino_sms_setting);
        // A recreated screen hands the restored inquiry code box its callback, which the box
        // can't save.
        Fragment dialog = getFragmentManager().findFragmentByTag("dialog");
        // instanceof is false for null, so a fresh start with no restored dialog skips this, and
        // so does a restored radio dialog.
        if (dialog instanceof DrarinoInputBoxDialogFragment) {
            ((DrarinoInputBoxDialogFragment) dialog).setCallback(new InquiryCodeInputCallback(this));
        }

        findViewById(R.id.drarino_province_setting_entrance).setOnClickListener(this);
        findViewById(R.id.drarino_operator_setting_entrance).setOnClickListener(this);
        findViewById(R.id.drarino_brand_setting_entrance).setOnClickListener(this);
        findViewById(R.id.drarino_inquiry_code_setting_entrance).setOnClickListener(this);
        findViewById(R.id.drarino_traffic_refresh_day_setting_entrance).setOnClickListener(this);

        provinceView = (TextView) findViewById(R.id.drarino_province);
        operatorView = (TextView) findViewById(R.id.drarino_operator);
        brandView = (TextView) findViewById(R.id.drarino_brand);
        inquiryCodeView = (TextView) findViewById(R.id.drarino_sms_inquiry_code);
        refreshDayView = (TextView) findViewById(R.id.drarino_traffic_refresh_day);

        inquiryCodeContainer = findViewById(R.id.drarino_inquiry_code_setting_container);
        // INVISIBLE, unlike GONE, keeps the row's space in the layout.
        inquiryCodeContainer.setVisibility(showInquiryCodeSetting ? View.VISIBLE : View.INVISIBLE);

        provinceOptions = MobileCarrierArea.getProvinceNames();
        String savedProvince = smsSettings.getLabel();
        // TextUtils.isEmpty covers both null and empty, and either falls back to the province
        // derived for the slot.
        if (TextUtils.isEmpty(savedProvince)) {
            province = MobileCarrierArea.getProvinceOrDefault(slotId);
        } else {
            province = savedProvince;
        }

        operatorOptions = OperatorUtils.getOperatorNames();
        // The saved operator is read from getOperatorName. When it is empty, the slot's operator
        // name is used.
        String savedOperator = smsSettings.getOperatorName();
        if (TextUtils.isEmpty(savedOperator)) {
            operator = OperatorUtils.getOperatorName(slotId);
        } else {
            operator = savedOperator;
        }

        // Brand options depend on the operator; OperatorSelectionListener reloads them when the
        // operator changes.
        brandOptions = OperatorUtils.getBrandNames(operator);
        // Brand and refresh day are taken as saved, with no slot-based fallback.
        brand = smsSettings.getOperatorBrand();
        refreshDay = smsSettings.getTrafficRefreshDay();
        Resources res = getResources();
        notSetText = res.getString(R.string.drarino_setting_not_set);
        operatorNotSetTips = res.getString(R.string.drarino_package_operator_not_set_tips);
        int textSize = (int) provinceView.getTextSize();
        alertIcon = res.getDrawable(R.drawable.package_query_alert_icon);
        // setCompoundDrawables draws at the drawable's own bounds, so the icon is sized to a
        // square of the text height, e.g. 0,0,42,42 for 42 px text.
        alertIcon.setBounds(0, 0, textSize, textSize);

        showSetting(provinceView, province);
        showSetting(operatorView, operator);
        showSetting(brandView, brand);
        // The refresh day and inquiry code skip showSetting, so an empty saved value shows as
        // blank text without the placeholder or icon.
        refreshDayView.setText(refreshDay);
        refreshDayView.setSelected(true);
        inquiryCodeView.setText(smsSettings.getInquiryCode());
        inquiryCodeView.setSelected(true);
    }

    /**
     * A non-empty value appears as is, with no icon and the view selected. Null or empty shows
     * notSetText with the alert icon on the left and the view unselected. Because the placeholder
     * is real text, other code detects an unset field by comparing with notSetText.
     */
    final void showSetting(TextView textView, String value) {
        boolean isNonEmptyValue = !TextUtils.isEmpty(value);
        String text = isNonEmptyValue ? value : notSetText;
        Drawable leftAlert = isNonEmptyValue ? null : alertIcon;

        textView.setText(text);
        textView.setCompoundDrawables(leftAlert, null, null, null);
        textView.setSelected(isNonEmptyValue);
    }

    @Override
    public final void closeActivity() {
        // Values come back from the views, so the placeholder text stands for an unset field here.
        String newProvince = provinceView.getText().toString();
        String newOperator = operatorView.getText().toString();
        String newBrand = brandView.getText().toString();
        // These three views are only filled through showSetting, which shows notSetText instead of
        // an empty value. Each field is saved only when it differs from that placeholder.
        if (!TextUtils.isEmpty(newProvince) && !TextUtils.isEmpty(newOperator) && !TextUtils.isEmpty(newBrand)) {
            if (!newProvince.equals(notSetText)) {
                smsSettings.setLabel(newProvince);
            }
            if (!newOperator.equals(notSetText)) {
                smsSettings.setOperatorName(newOperator);
                // The query's text goes to the operator's service number. When there is none, the
                // stored number is left as it was.
                String serviceNumber = OperatorUtils.getServiceNumber(newOperator);
                if (serviceNumber != null) {
                    smsSettings.setPhoneNumber(serviceNumber);
                }
            }
            if (!newBrand.equals(notSetText)) {
                smsSettings.setBrand(newBrand);
            }

            // Change notices go out only for flagged changes, with the slot's SIM ICCID and the
            // values from before the edit.
            String simIccId = DeviceInfo.getSimIccId(slotId);
            if (provinceChanged) {
                // Sends the slot's own province and the geolocated province alongside the newly
                // picked one.
                String originalProvinceName = MobileCarrierArea.getProvince(slotId);
                OperatorUtils.notifyProvinceChanged(false, simIccId, originalProvinceName,
                        GeoLocator.getInstance().province, newProvince);
            }

            if (operatorChanged) {
                // The old operator is described by the slot's IMSI, the network type name and the
                // slot-derived operator name.
                String originalOperatorCode = DeviceInfo.getImsi(slotId);
                String networkoperator = DeviceInfo.getNetworkType().name();
                String originalOperatorName = OperatorUtils.getOperatorName(slotId);
                OperatorUtils.notifyOperatorChanged(false, originalOperatorCode, simIccId,
                        networkoperator, originalOperatorName, newOperator);
            }
        }

        // Runs whether or not the province, operator and brand block above was entered.
        if (inquiryCodeChanged) {
            // Trimmed, so whitespace-only input counts as empty. An empty code is still saved,
            // clearing the old one, but it is not logged.
            String newInquiryCode = inquiryCodeView.getText().toString().trim();
            if (!TextUtils.isEmpty(newInquiryCode)) {
                HashMap<String, String> info = new HashMap<String, String>();
                info.put("province", provinceView.getText().toString());
                info.put("operator", operatorView.getText().toString());
                info.put("brand", brandView.getText().toString());
                info.put("inquiryCode", newInquiryCode);
                LogUploader.getInstance().addLog("CHANGED_INQUIRYCODE", info);
            }

            smsSettings.setInquiryCode(newInquiryCode);
        }

        // Reported and saved only when the last refresh day pick differed from the text shown when
        // that dialog opened.
        if (refreshDayChanged) {
            String newRefreshDay = refreshDayView.getText().toString();
            StatsReporter.reportSmsTrafficRefreshDay(newRefreshDay);
            smsSettings.setTrafficRefreshDay(newRefreshDay);
        }

        // RESULT_FIRST_USER is set on every close, whether or not anything changed.
        setResult(RESULT_FIRST_USER);
        super.closeActivity();
    }

    @Override
    public void onClick(View view) {
        // -1 is passed as the current index when the field shows the placeholder; indexOf gives
        // the same -1 for text that is not in the list.
        int notSelected = -1;
        switch (view.getId()) {
            case R.id.drarino_province_setting_entrance: {
                final String oldProvince = provinceView.getText().toString();
                int current = (oldProvince.equals(notSetText) ? notSelected : provinceOptions.indexOf(oldProvince));
                showDialog(
                        RadioDialogFragment.newInstance(getString(R.string.drarino_dialog_province_choice_title), provinceOptions, current,
                                new ProvinceSelectionListener(this, oldProvince))
                );
                break;
            }

            case R.id.drarino_operator_setting_entrance: {
                final String oldOperator = operatorView.getText().toString();
                int current = (oldOperator.equals(notSetText) ? notSelected : operatorOptions.indexOf(oldOperator));
                showDialog(
                        RadioDialogFragment.newInstance(getString(R.string.drarino_dialog_operator_choice_title), operatorOptions, current,
                                new OperatorSelectionListener(this, oldOperator))
                );
                break;
            }

            case R.id.drarino_brand_setting_entrance: {
                // This reads the operator view, so the brand dialog opens only once an operator is
                // set; otherwise the operator tip is toasted.
                String provinceName = operatorView.getText().toString();
                if (!provinceName.equals(notSetText)) {
                    final String oldBrand = brandView.getText().toString();
                    // No placeholder check here; indexOf gives -1 when the shown text is not among
                    // the options.
                    int curSel = brandOptions.indexOf(oldBrand);

                    showDialog(
                            RadioDialogFragment.newInstance(getString(R.string.drarino_dialog_brand_choice_title), brandOptions, curSel,
                                    new BrandSelectionListener(this, oldBrand))
                    );
                } else {
                    ToastHelper.showToastSimple(this.getApplicationContext(), operatorNotSetTips, Toast.LENGTH_SHORT);
                }
                break;
            }

            case R.id.drarino_traffic_refresh_day_setting_entrance: {
                final String oldRefreshDay = refreshDayView.getText().toString();

                showDialog(
                        RadioDialogFragment.newInstance(getString(R.string.drarino_dialog_traffic_refresh_day_title), refreshDayOptions, refreshDayOptions.indexOf(oldRefreshDay),
                                new RefreshDaySelectionListener(this, oldRefreshDay)));
                break;
            }

            case R.id.drarino_inquiry_code_setting_entrance: {
                // The shown code becomes the box's initial text. The callback created here, or the
                // one set in onCreate after recreation, sends the result back.
                String current = inquiryCodeView.getText().toString();
                showDialog(DrarinoInputBoxDialogFragment.newInstance(
                        getString(R.string.drarino_dialog_sms_inquiry_code_title),
                        getString(R.string.drarino_dialog_sms_inquiry_code_hint),
                        current,
                        getString(R.string.drarino_dialog_confirmed_button_caption),
                        getString(R.string.drarino_dialog_canceled_button_caption),
                        new InquiryCodeInputCallback(this)));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Any dialog already under the "dialog" tag is removed in the same transaction, so at most one
     * of these dialogs is attached. The same tag lets onCreate find a restored inquiry code box.
     */
    private void showDialog(DialogFragment dialog) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag("dialog");
        if (prev != null) {
            transaction.remove(prev);
        }

        dialog.show(transaction, "dialog");
    }

    /**
     * Radio listener for the province, holding the activity and the text shown when the dialog
     * opened.
     */
    static final class ProvinceSelectionListener implements SelectionListener {
        final DrarinoSmsSettingsActivity activity;
        final String oldProvince;

        ProvinceSelectionListener(final DrarinoSmsSettingsActivity activity,
                                    final String oldProvince) {
            this.activity = activity;
            this.oldProvince = oldProvince;
        }

        @Override
        public final void onSelected(String selected) {
            // Each pick overwrites the flag. Example: saved X, pick A gives true; reopen (now
            // showing A) and pick A again gives false, although A still differs from X.
            // closeActivity saves A either way but skips the change notice.
            activity.provinceChanged = !selected.equals(oldProvince);
            if (activity.provinceChanged) {
                // A changed province resets the inquiry code.
                String oldInquiryCode = activity.smsSettings.getInquiryCode();
                activity.inquiryCodeView.setText("");
                // Compared with the saved code: if that is already empty, clearing the box is no
                // change and the flag drops to false; otherwise it becomes true.
                activity.inquiryCodeChanged = !"".equals(oldInquiryCode);
                activity.showSetting(activity.provinceView, selected);
            }
        }
    }

    static final class OperatorSelectionListener implements SelectionListener {
        final DrarinoSmsSettingsActivity activity;
        final String oldOperator;

        OperatorSelectionListener(final DrarinoSmsSettingsActivity activity, final String oldOperator) {
            this.activity = activity;
            this.oldOperator = oldOperator;
        }

        @Override
        public final void onSelected(String selected) {
            activity.operatorChanged = !selected.equals(oldOperator);
            if (activity.operatorChanged) {
                // A changed operator resets the inquiry code.
                String oldInquiryCode = activity.smsSettings.getInquiryCode();
                activity.inquiryCodeView.setText("");
                activity.inquiryCodeChanged = !"".equals(oldInquiryCode);
                activity.showSetting(activity.operatorView, selected);

                // After operator is changed, brand options would be changed too;
                // the first brand of the new operator is shown.
                activity.brandOptions = OperatorUtils.getBrandNames(selected);
                // Assumes getBrandNames returns at least one brand; an empty list throws
                // IndexOutOfBoundsException. brandChanged is left alone, but closeActivity saves
                // the brand text regardless.
                String brand = activity.brandOptions.get(0);
                activity.showSetting(activity.brandView, brand);
            }
        }
    }

    static final class BrandSelectionListener implements SelectionListener {
        final DrarinoSmsSettingsActivity activity;
        final String oldBrand;

        BrandSelectionListener(final DrarinoSmsSettingsActivity activity, final String oldBrand) {
            this.activity = activity;
            this.oldBrand = oldBrand;
        }

        @Override
        public final void onSelected(String selected) {
            activity.brandChanged = !selected.equals(oldBrand);
            // A brand change clears the inquiry code by the same rule as a province or operator
            // change.
            if (activity.brandChanged) {
                String oldInquiryCode = activity.smsSettings.getInquiryCode();
                activity.inquiryCodeView.setText("");
                activity.inquiryCodeChanged = !"".equals(oldInquiryCode);
                activity.showSetting(activity.brandView, selected);
            }
        }
    }

    static final class InquiryCodeInputCallback implements InputCallback {
        final DrarinoSmsSettingsActivity activity;

        InquiryCodeInputCallback(final DrarinoSmsSettingsActivity activity) {
            this.activity = activity;
        }

        /**
         * The flag compares with the saved code, so entering the saved code again resets it to
         * false, even after a province change had cleared the box.
         */
        @Override
        public final void onInput(String input) {
            assert input != null;
            String old = activity.smsSettings.getInquiryCode();
            activity.inquiryCodeView.setText(input);
            activity.inquiryCodeChanged = !input.equals(old);
        }
    }

    static final class RefreshDaySelectionListener implements SelectionListener {
        final DrarinoSmsSettingsActivity activity;
        final String oldRefreshDay;

        RefreshDaySelectionListener(final DrarinoSmsSettingsActivity activity,
                                    final String oldRefreshDay) {
            this.activity = activity;
            this.oldRefreshDay = oldRefreshDay;
        }

        @Override
        public final void onSelected(String selected) {
            // Only the shown text changes here; closeActivity writes the saved day.
            activity.refreshDayChanged = !selected.equals(oldRefreshDay);
            if (activity.refreshDayChanged) {
                String curRefreshDay = activity.smsSettings.getTrafficRefreshDay();
                if (!curRefreshDay.equals(selected)) {
                    activity.refreshDayView.setText(selected);
                }
                activity.refreshDayView.setText(selected);
            }
        }
    }
}
