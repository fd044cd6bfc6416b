/*
 * Holds an identifier and a list of upload statistics and turns them into a PackageUsage.
 * copyValues sets the UUID and adds one SUM-type item for each enabled entry, carrying its label
 * and four counters; a null list gives a usage with no items.
 */
package com.opera.max.core.util;

import com.opera.max.core.traffic_package.PackageUsage;
import com.opera.max.core.traffic_package.PackageUsageItem;
import com.opera.max.core.traffic_package.PackageUsageType;

import java.util.List;

class PackageSnapshot {
    final ObjectStorage storage;
    private String uuid;
    private List<UploadStats> items;
    private PackageUsageItem item;

    private PackageSnapshot(ObjectStorage objectStorage) {
        this.storage = objectStorage;
    }

    final PackageUsage copyValues() {
        PackageUsage packageUsage = new PackageUsage();
        packageUsage.setUUID(this.uuid);
        if (this.items != null) {
            for (UploadStats uploadStats : this.items) {
                if (uploadStats.enabled) {
                    packageUsage.addItem(new PackageUsageItem(uploadStats.label, uploadStats.count, uploadStats.maxCount, uploadStats.errorCount, uploadStats.successCount, PackageUsageType.SUM, true, null));
                }
            }
        }
        return packageUsage;
    }
}
