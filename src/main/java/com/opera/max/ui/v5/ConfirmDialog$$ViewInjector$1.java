package com.opera.max.ui.v5;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced Cancel click that forwards to the dialog's onCancel.
 */
final class ConfirmDialog$$ViewInjector$1 extends DebouncingOnClickListener {
  final ConfirmDialog dialog;

  ConfirmDialog$$ViewInjector$1(ConfirmDialog dialog) {
    this.dialog = dialog;
  }

  @Override public final void doClick(View view) {
    dialog.onCancel();
  }
}
