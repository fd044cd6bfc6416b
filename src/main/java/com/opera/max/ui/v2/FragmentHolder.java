/*
 * Wraps one Fragment reference in an immutable public field.
 */
package com.opera.max.ui.v2;

import android.app.Fragment;

public final class FragmentHolder {
    public FragmentHolder(Fragment fragment) {
        this.fragment = fragment;
    }

    public final Fragment fragment;
}
