/*
 * Receives the ErrorCode that WifiUploader derives from an upload's HTTP reply.
 */
package com.opera.max.wifi;

public interface UploadResultCallback {
    void onResult(ErrorCode result);
}
