/*
 * Hosts NightModSettingFragment inside BaseVpnActivity. It pads the root frame by the card padding
 * dimension on each start and forwards every prepare result to the fragment it created.
 */
package com.opera.max.ui.v5;

import android.app.Fragment;

import com.opera.max.core.web.PrepareResult;
import com.drarino.max.sdk.R;

public class NightModSettingsActivity extends BaseVpnActivity {
    private NightModSettingFragment fragment;

    @Override
    public void onStart() {
        super.onStart();

        int margin = (int) getResources().getDimension(R.dimen.padding_card);
        fragmentRootFrame.setPadding(margin, margin, margin, margin);
    }

    @Override
    protected final Fragment createFragment() {
        fragment = new NightModSettingFragment();
        return fragment;
    }

    @Override
    public final void onPrepareResult(PrepareResult prepareResult) {
        if (fragment != null) {
            fragment.onVpnStateChanged(prepareResult);
        }
    }
}
