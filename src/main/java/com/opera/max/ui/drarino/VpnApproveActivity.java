/*
 * Activity that runs the VPN-approval flow by delegating to a VpnApproveToast presenter. onCreate
 * builds the presenter with the subclass's prompt, and the instance-state callbacks save and
 * restore its state. onRefresh starts preparation. When the system approval intent is ready, it is
 * launched for result, and the result goes back to the presenter. Subclasses choose the prompt and
 * whether the activity finishes once preparation is done.
 */
package com.opera.max.ui.drarino;

import android.content.Intent;
import android.os.Bundle;

import com.opera.max.core.util.ToastController;
import com.opera.max.core.web.PrepareCallback;
import com.opera.max.core.web.PrepareResult;
import com.opera.max.ui.v5.ActionBarHostActivity;
import com.opera.max.ui.v5.Refreshable;
import com.drarino.max.sdk.R;

public class VpnApproveActivity extends ActionBarHostActivity implements PrepareCallback, Refreshable {
    protected VpnApproveToast presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new VpnApproveToast(this);
        presenter.setMessage(getApproveMessage());
        // State is restored here and again in onRestoreInstanceState, so the presenter gets the
        // saved bundle twice after recreation.
        if (savedInstanceState != null) {
            presenter.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.saveState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        presenter.restoreState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only a toast tagged "vpn_toast", so it does not stay on screen after the
        // activity is gone.
        ToastController.getInstance().cancelIfTag("vpn_toast");
    }

    @Override
    public final void onRefresh() {
        presenter.prepare();
    }

    /**
     * Hook for subclasses; the default keeps the activity open after preparation finishes.
     */
    protected boolean isFinishOnApprove() {
        return false;
    }

    protected String getApproveMessage() {
        return getString(R.string.v5_vpn_approve_prompt_for_saving);
    }

    @Override
    public final void onIntentReady(Intent intent) {
        // The result comes back with request code 14568 through onActivityResult, which passes it
        // to the presenter.
        startActivityForResult(intent, 14568);
    }

    @Override
    public void onPrepareResult(PrepareResult result) {

    }

    @Override
    public void onPrepareFinished(PrepareResult result) {
        if (isFinishOnApprove()) {
            finish();
        }
    }
}
