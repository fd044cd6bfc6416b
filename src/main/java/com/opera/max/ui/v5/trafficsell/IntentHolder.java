/*
 * Wraps a single Intent in a final field for passing around.
 */
package com.opera.max.ui.v5.trafficsell;

import android.content.Intent;

public final class IntentHolder {
    public final Intent intent;

    public IntentHolder(Intent intent) {
        this.intent = intent;
    }
}
