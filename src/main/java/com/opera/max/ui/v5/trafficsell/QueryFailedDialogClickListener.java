/*
 * Dismisses the failure dialog on tap, but only while it is added, attached, not being removed and
 * has a fragment manager, so a late tap does nothing.
 */
package com.opera.max.ui.v5.trafficsell;

import android.view.View;

final class QueryFailedDialogClickListener implements View.OnClickListener {
    final QueryFailedDialog owner;

    QueryFailedDialogClickListener(QueryFailedDialog dialog) {
        owner = dialog;
    }

    public final void onClick(View v) {
        if (owner.isAdded() && !owner.isDetached() && !owner.isRemoving() && owner.getFragmentManager() != null) {
            owner.dismiss();
        }
    }
}
