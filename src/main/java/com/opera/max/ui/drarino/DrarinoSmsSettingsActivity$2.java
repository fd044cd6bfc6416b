package com.opera.max.ui.drarino;

import com.opera.max.core.traffic_package.query.OperatorUtils;

/**
 * Operator picker result. A different operator clears the inquiry code and also replaces the brand
 * list.
 */
final class DrarinoSmsSettingsActivity$2 implements SelectionListener {
    final DrarinoSmsSettingsActivity activity;
    final String oldOperator;

    DrarinoSmsSettingsActivity$2(final DrarinoSmsSettingsActivity activity, final String oldOperator) {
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
            // The new operator needs at least one brand. get(0) on an empty list throws
            // IndexOutOfBoundsException.
            String brand = activity.brandOptions.get(0);
            activity.showSetting(activity.brandView, brand);
        }
    }
}
