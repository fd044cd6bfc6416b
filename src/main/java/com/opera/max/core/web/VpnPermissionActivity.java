/*
 * Activity that hosts a VpnPermissionRequest. requestPermission starts the request, which launches
 * the intent from Ipv6Checks.prepareIntent through launchIntent with request code 14568.
 * onActivityResult routes that code's result back to the request. onDestroy releases a pending
 * request without finishing the activity, and finishIfOwned closes the activity only when it was
 * built with finish true.
 */
package com.opera.max.core.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class VpnPermissionActivity extends Activity implements VpnPermissionHost, VpnPermissionCallback {
    final VpnPermissionRequest permission = new VpnPermissionRequest(this);
    private final boolean finishOnDone;

    public VpnPermissionActivity(boolean finish) {
        this.finishOnDone = finish;
    }

    @Override
    public final boolean launchIntent(Intent intent) {
        boolean result = true;
        try {
            // If no activity can handle the intent, this returns false, and the request then
            // finishes as a failure.
            startActivityForResult(intent, 14568);
        } catch (ActivityNotFoundException e) {
            result = false;
            assert false;
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final void finishIfOwned() {
        if (this.finishOnDone) {
            finish();
        }
    }

    @Override
    public final void requestPermission() throws VpnPermissionException {
        this.permission.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 14568:
                this.permission.onResult(resultCode);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Fails a still-pending request without asking this activity to finish again.
        this.permission.release();
    }

    @Override
    public final boolean isPrepared() {
        return Ipv6Checks.isPrepared(this);
    }
}
