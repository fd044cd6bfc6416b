package com.opera.max.ui.v5;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click listener for the home view; the debouncing base class suppresses rapid repeat clicks
 * before doClick runs.
 */
final class ActionBar$$ViewInjector$1 extends DebouncingOnClickListener {
    final ActionBar target;

    ActionBar$$ViewInjector$1(final ActionBar target) {
        this.target = target;
    }

    @Override
    public final void doClick(final View view) {
        this.target.onClickHome();
    }
}
