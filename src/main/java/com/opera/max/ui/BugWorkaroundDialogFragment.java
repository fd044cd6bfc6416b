package com.opera.max.ui;

import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Workaround for Android issue 19917: puts a marker entry into the saved state.
 */
public class BugWorkaroundDialogFragment extends DialogFragment {
    private static final String WORKAROUND_FOR_BUG_19917_KEY = "WORKAROUND_FOR_BUG_19917_KEY";
    private static final String WORKAROUND_FOR_BUG_19917_VALUE = "WORKAROUND_FOR_BUG_19917_VALUE";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Added before super so the saved Bundle always holds at least this one entry and is never
        // empty.
        outState.putString(WORKAROUND_FOR_BUG_19917_KEY, WORKAROUND_FOR_BUG_19917_VALUE);
        super.onSaveInstanceState(outState);
    }
}
