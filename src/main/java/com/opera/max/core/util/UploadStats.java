/*
 * Plain holder of an enabled flag, counters and a label tied to one PackageSnapshot.
 */
package com.opera.max.core.util;

final class UploadStats {
    private UploadStats(PackageSnapshot p1) {
        this.owner = p1;
    }
    final PackageSnapshot owner;
    boolean enabled;
    int count;
    int errorCount;
    int successCount;
    int maxCount;
    String label;
}
