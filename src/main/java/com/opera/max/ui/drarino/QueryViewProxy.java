/*
 * Thin wrapper that forwards presenter calls to a DrarinoPackageQueryView. Several of its names
 * differ from the view methods they call; for example, clearResult sets the in-progress state and
 * showReport resets the query.
 */
package com.opera.max.ui.drarino;

import android.app.DialogFragment;
import android.view.View;

import com.opera.max.core.traffic_package.PackageUsage;
import com.opera.max.core.traffic_package.query.RefreshReason;

public final class QueryViewProxy {
    /**
     * Package-visible so presenters can call the view directly; it must be set before any method
     * here runs.
     */
    DrarinoPackageQueryView view;

    public final void showReport() {
        view.resetQuery();
    }

    public final void showResult(PackageUsage usage, RefreshReason reason) {
        view.onQueryResult(usage, reason);
    }

    public final void clearResult() {
        view.setQueryInProgress();
    }

    public final void setPending(boolean pending) {
        view.startSmsSettings(pending);
    }

    public final void setButtonListener(View.OnClickListener l) {
        view.showSmsReportDialog(l);
    }

    public final void showDialog(DialogFragment fragment) {
        view.showDialog(fragment);
    }

    public final void updateSlot(int id, int vis) {
        view.setViewVisibility(id, vis);
    }
}
