/*
 * Per-connect record: count holds the target key, and active allows share uploads.
 */
package com.opera.max.wifi;

final class ScanRetryState {
    int count;
    boolean active;
}
