/*
 * When a result arrives, it removes the pending post of runOnce from SoftInputHelper.handler and
 * runs runOnce at once, so it does not run again later from the handler.
 */
package com.opera.max.core.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.ResultReceiver;

final class IMEController$1 extends ResultReceiver {
	RunOnce runOnce;

	@Override
	protected final void onReceiveResult(int resultCode, Bundle resultData) {
		SoftInputHelper.handler.removeCallbacks(this.runOnce);
		this.runOnce.run();
	}

	protected IMEController$1() {
		// With no Handler, each result is delivered on whichever thread sends it.
		super((Handler)null);
	}
}
