/*
 * Abstract PackageQueryBase that also maps a package id to a display string;
 * ChinaTelecomPackageQuery uses it for getLabel.
 */
package com.opera.max.core.traffic_package.china_telecom;

import com.opera.max.core.traffic_package.PackageQueryBase;
import com.opera.max.core.traffic_package.PackageQueryTask;

public abstract class ProvinceStringProvider extends PackageQueryBase {
    protected ProvinceStringProvider(PackageQueryTask packageQueryTask) {
        super(packageQueryTask);
    }

    public abstract String getString(int packageId);
}
