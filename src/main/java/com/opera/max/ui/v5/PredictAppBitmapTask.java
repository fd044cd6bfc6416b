/*
 * Preloads app icons for a range of positions in SavePredictAppScanView.appIds through the
 * SavePredictFragment icon cache, so it can run off the calling thread as a Callable.
 */
package com.opera.max.ui.v5;

import java.util.concurrent.Callable;

final class PredictAppBitmapTask implements Callable<Object> {
    private int index;
    private final int limit;

    /**
     * load the remaining icons
     */
    @Override
    public final Object call() {
        // The loop stops at limit or at the end of appIds, whichever is smaller. Because index is
        // a field that keeps its final value, calling call() again on the same instance does
        // nothing.
        for (; this.index < this.limit && this.index < SavePredictAppScanView.appIds.length;
                ++this.index) {
            SavePredictFragment.getIconCache().getIcon(SavePredictAppScanView.appIds[this.index], true).setFilterBitmap(true);
        }
        return null;
    }

    public PredictAppBitmapTask(int index, int limit) {
        this.index = index;
        this.limit = limit;
    }
}
