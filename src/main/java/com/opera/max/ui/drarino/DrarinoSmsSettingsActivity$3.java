package com.opera.max.ui.drarino;

/**
 * Brand picker result. A different brand clears the inquiry code view and updates the brand row.
 */
final class DrarinoSmsSettingsActivity$3 implements SelectionListener {
    final DrarinoSmsSettingsActivity activity;
    final String oldBrand;

    DrarinoSmsSettingsActivity$3(final DrarinoSmsSettingsActivity activity, final String oldBrand) {
        this.activity = activity;
        this.oldBrand = oldBrand;
    }

    @Override
    public final void onSelected(String selected) {
        activity.brandChanged = !selected.equals(oldBrand);
        if (activity.brandChanged) {
            String oldInquiryCode = activity.smsSettings.getInquiryCode();
            activity.inquiryCodeView.setText("");
            // Stays false only when the stored code is already empty.
            activity.inquiryCodeChanged = !"".equals(oldInquiryCode);
            activity.showSetting(activity.brandView, selected);
        }
    }
}
