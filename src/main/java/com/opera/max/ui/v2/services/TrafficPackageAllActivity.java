/*
 * Activity that hosts TrafficPackageAllFragment, which lists every package grouped under section
 * headers.
 */
package com.opera.max.ui.v2.services;

import android.app.Fragment;

import com.opera.max.ui.v2.FragmentHostActivity;

public class TrafficPackageAllActivity extends FragmentHostActivity {
    @Override
    public final Fragment createFragment() {
        return new TrafficPackageAllFragment();
    }
}
