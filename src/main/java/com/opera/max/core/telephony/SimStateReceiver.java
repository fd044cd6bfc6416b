/*
 * Broadcast receiver that forwards every received intent to the owning SimStateMonitor's onIntent,
 * ignoring the context.
 */
package com.opera.max.core.telephony;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SimStateReceiver extends BroadcastReceiver {
	final SimStateMonitor factory;

	SimStateReceiver(SimStateMonitor factory) {
		this.factory = factory;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		factory.onIntent(intent);
	}
}
