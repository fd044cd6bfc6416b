package com.opera.max.ui.drarino;

/**
 * Province picker result. The choice is compared with the text shown when the picker opened, so
 * picking that value again clears provinceChanged.
 */
final class DrarinoSmsSettingsActivity$1 implements SelectionListener {
    final DrarinoSmsSettingsActivity activity;
    final String oldProvince;

    DrarinoSmsSettingsActivity$1(final DrarinoSmsSettingsActivity activity,
                                final String oldProvince) {
        this.activity = activity;
        this.oldProvince = oldProvince;
    }

    @Override
    public final void onSelected(String selected) {
        activity.provinceChanged = !selected.equals(oldProvince);
        if (activity.provinceChanged) {
            // A changed province resets the inquiry code.
            String oldInquiryCode = activity.smsSettings.getInquiryCode();
            activity.inquiryCodeView.setText("");
            // True unless the stored code is already empty. A null stored code also counts as
            // changed.
            activity.inquiryCodeChanged = !"".equals(oldInquiryCode);
            activity.showSetting(activity.provinceView, selected);
        }
    }
}
