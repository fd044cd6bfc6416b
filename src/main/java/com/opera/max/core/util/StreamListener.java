/*
 * Receives streamed bytes as buffer slices, progress updates and an end signal.
 */
package com.opera.max.core.util;

public interface StreamListener {
    public void onData(byte[] data, int offset, int count);
    public void onProgress(int progress);
    public void onFinish();
}
