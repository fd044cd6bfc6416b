package com.opera.max.ui.drarino;

/**
 * Refresh day picker result. Only the view and the flag change here; closeActivity reports and
 * stores the new day.
 */
final class DrarinoSmsSettingsActivity$5 implements SelectionListener {
    final DrarinoSmsSettingsActivity activity;
    final String oldRefreshDay;

    DrarinoSmsSettingsActivity$5(final DrarinoSmsSettingsActivity activity,
                                final String oldRefreshDay) {
        this.activity = activity;
        this.oldRefreshDay = oldRefreshDay;
    }

    @Override
    public final void onSelected(String selected) {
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
