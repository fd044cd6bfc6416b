/*
 * Activity that hosts a TrafficPackageFragment, which lists only packages marked showAtHome.
 */
package com.opera.max.ui.v2.services;

import android.app.Fragment;

import com.opera.max.ui.v2.FragmentHostActivity;

public class TrafficPackageActivity extends FragmentHostActivity {
    @Override
    protected final Fragment createFragment() {
        return new TrafficPackageFragment();
    }
}
