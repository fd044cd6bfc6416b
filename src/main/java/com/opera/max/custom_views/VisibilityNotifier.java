/*
 * Calls callback once, the first time notifyIfShown finds anchor shown; anchor and callback must
 * be set before that call.
 */
package com.opera.max.custom_views;

import android.view.View;

public final class VisibilityNotifier {
    View anchor;
    protected boolean notified;
    OnShownListener callback;
    final void notifyIfShown() {
        if (!notified && anchor.isShown()) {
            notified = true;
            callback.onShown();
        }
    }
}
