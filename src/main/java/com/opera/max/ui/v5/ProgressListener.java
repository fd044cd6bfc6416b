/*
 * Callback interface that receives an integer progress value through onProgress.
 */
package com.opera.max.ui.v5;

public interface ProgressListener {
    void onProgress(int progress);
}
