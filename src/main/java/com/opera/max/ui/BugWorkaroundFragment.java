package com.opera.max.ui;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Workaround for Android issue 19917: puts a marker entry into the saved state.
 */
public class BugWorkaroundFragment extends Fragment {
    private static final String WORKAROUND_FOR_BUG_19917_KEY = "WORKAROUND_FOR_BUG_19917_KEY";
    private static final String WORKAROUND_FOR_BUG_19917_VALUE = "WORKAROUND_FOR_BUG_19917_VALUE";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before super so the saved Bundle always has at least one entry and is never
        // empty.
        outState.putString(WORKAROUND_FOR_BUG_19917_KEY, WORKAROUND_FOR_BUG_19917_VALUE);
        super.onSaveInstanceState(outState);
    }
}
