package com.opera.max.ui.drarino;

/**
 * Inquiry code input result. The flag compares against the stored code, so entering the stored
 * code again clears it.
 */
final class DrarinoSmsSettingsActivity$4 implements InputCallback {
    final DrarinoSmsSettingsActivity activity;

    DrarinoSmsSettingsActivity$4(final DrarinoSmsSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onInput(String input) {
        assert input != null;
        String old = activity.smsSettings.getInquiryCode();
        activity.inquiryCodeView.setText(input);
        activity.inquiryCodeChanged = !input.equals(old);
    }
}
