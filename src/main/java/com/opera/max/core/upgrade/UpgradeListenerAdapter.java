/*
 * No-op base for the six click and lifecycle callbacks that UpgradeManager2 overrides.
 */
package com.opera.max.core.upgrade;

public class UpgradeListenerAdapter {

    public void onUpdateClick() {

    }

    public void onInstallClick() {

    }

    public void onPause() {

    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void onResume() {

    }
}
