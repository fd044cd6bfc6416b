package com.opera.max.ui.v5;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced OK click that forwards to onOK.
 */
final class ConfirmDialog$$ViewInjector$2 extends DebouncingOnClickListener {
  final ConfirmDialog dialog;

  ConfirmDialog$$ViewInjector$2(ConfirmDialog dialog) {
    this.dialog = dialog;
  }

  @Override public final void doClick(View view) {
    dialog.onOK();
  }
}
