/*
 * Abstract single-fragment activity that owns a VpnApproveToast and carries it through the
 * lifecycle. The toast is created with its prompt in onCreate, its state is saved and restored
 * with the activity's bundle, and activity results are forwarded to it. A refresh asks the toast
 * to prepare, and an intent reported ready is started for a result that comes back through
 * onActivityResult.
 */
package com.opera.max.ui.v5;

import android.content.Intent;
import android.os.Bundle;

import com.opera.max.core.util.ToastController;
import com.opera.max.core.web.PrepareCallback;
import com.opera.max.core.web.PrepareResult;
import com.opera.max.ui.drarino.VpnApproveToast;
import com.drarino.max.sdk.R;

public abstract class BaseVpnActivity extends SingleFragmentActivity implements
		PrepareCallback, Refreshable {

	/**
	 * Exists only once onCreate has run, so every other override here relies on onCreate having
	 * been called first.
	 */
	protected VpnApproveToast approveToast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		approveToast = new VpnApproveToast(this);
		approveToast.setMessage(getString(R.string.v5_vpn_approve_prompt_for_saving));
		final Bundle state = savedInstanceState;
		if (state != null) {
			approveToast.restoreState(state);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding every result lets the toast pick out the one for the request code used in
		// onIntentReady.
		approveToast.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		approveToast.saveState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		approveToast.restoreState(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ToastController.getInstance().cancelIfTag("vpn_toast");
	}

	@Override
	public final void onRefresh() {
		approveToast.prepare();
	}

	@Override
	public final void onIntentReady(Intent intent) {
		// The result for this request code goes to approveToast.onActivityResult.
		startActivityForResult(intent, 14568);
	}

	@Override
	public void onPrepareResult(PrepareResult result) {

	}

	@Override
	public final void onPrepareFinished(PrepareResult result) {
	}
}
