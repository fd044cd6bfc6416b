package com.opera.max.ui.v5;

/**
 * Makes the VPN authorization prompt refresh the activity when it is triggered.
 */
final class AppControlBlockedActivity$1 implements SimpleListener
{
    final AppControlBlockedActivity activity;

    AppControlBlockedActivity$1(final AppControlBlockedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTriggered() {
        this.activity.onRefresh();
    }
}
