package com.opera.max.ui.v5;

import android.os.AsyncTask;

/**
 * Counts network apps off the main thread and reports the result back to the view.
 */
final class NetworkAppCountTask extends AsyncTask {
    final NetworkAppView appView;
    /**
     * Written on the background thread and read on the main thread.
     */
    private volatile int count;

    NetworkAppCountTask(NetworkAppView appView) {
        this.count = 0;
        this.appView = appView;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        this.count = this.appView.getNetworkAppCount();
        return null;
    }

    /**
     * Runs on the main thread. It frees the view's task slot first, then notifies only when the
     * count differs.
     */
    @Override
    protected final void onPostExecute(Object result) {
        this.appView.countTask = null;
        if (this.appView.appCount != this.count) {
            this.appView.appCount = this.count;
            NetworkAppView.showAppCount(this.appView);
        }
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        // A cancelled task frees the slot only if no newer task has taken it, and leaves the
        // count unchanged.
        if (this.appView.countTask == this) {
            this.appView.countTask = null;
        }
    }
}
