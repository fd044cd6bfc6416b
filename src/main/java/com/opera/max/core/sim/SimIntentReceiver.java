/*
 * Forwards every received broadcast to its owning monitor's handleIntent; SimStateBase.start
 * registers it for the subclass's intent action.
 */
package com.opera.max.core.sim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SimIntentReceiver extends BroadcastReceiver {
    final SimStateBase owner;

    SimIntentReceiver(SimStateBase owner) { this.owner = owner; }

    @Override
    public final void onReceive(Context context, Intent intent) {
        owner.handleIntent(intent);
    }
}
