/*
 * Package list variant with its own layout that shows every package regardless of showAtHome,
 * grouped under section headers by type. Fetching and row rendering are inherited from
 * TrafficPackageFragment.
 */
package com.opera.max.ui.v2.services;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarino.max.sdk.R;

public final class TrafficPackageAllFragment extends TrafficPackageFragment {
    @Override
    protected final View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.traffic_packages_all, container, false);
    }

    @Override
    protected final boolean hasSectionHeaders() {
        return true;
    }

    @Override
    protected final boolean includeItem(TrafficPackage item) {
        return true;
    }
}
