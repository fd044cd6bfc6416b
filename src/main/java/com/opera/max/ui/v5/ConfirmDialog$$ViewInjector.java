/*
 * Binds the title, divider, cancel and OK views of a ConfirmDialog into its fields by name, and
 * wires the two buttons to the dialog's onCancel and onOK. inject looks each view up by id in the
 * source and attaches a listener to each button. reset sets the four fields to null. Each listener
 * class extends the debouncing base, keeps the dialog it was made for and forwards doClick to it.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;
import butterknife.internal.DebouncingOnClickListener;

import com.drarino.max.sdk.R;

public class ConfirmDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ConfirmDialog target, Object source, boolean debug) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleView'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mTitleView", view, debug);
    }
    view = finder.findRequiredView(source, R.id.title_divider, "field 'mTitleDivider'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mTitleDivider", view, debug);
    }
    view = finder.findRequiredView(source, R.id.cancel, "field 'mCancelBtn' and method 'onCancel'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mCancelBtn", view, debug);
      view.setOnClickListener(
        new CancelClickListener(target)
      );
    }
    view = finder.findRequiredView(source, R.id.ok, "field 'mOkBtn' and method 'onOK'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mOkBtn", view, debug);
      view.setOnClickListener(
        new OkClickListener(target)
      );
    }
  }

  public static void reset(ConfirmDialog target, boolean debug) {
    InjectUtils.setMember(target, target.getClass(), "mTitleView", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mTitleDivider", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mCancelBtn", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mOkBtn", null, debug);
  }

  /**
   * Holds the dialog, so the cancel button's doClick calls onCancel on that instance; the
   * debouncing base decides when doClick runs.
   */
  static final class CancelClickListener extends DebouncingOnClickListener {
    final ConfirmDialog dialog;

    CancelClickListener(ConfirmDialog dialog) {
      this.dialog = dialog;
    }

    @Override public final void doClick(View view) {
      dialog.onCancel();
    }
  }

  /**
   * Same pattern as the cancel listener, but it calls onOK.
   */
  static final class OkClickListener extends DebouncingOnClickListener {
    final ConfirmDialog dialog;

    OkClickListener(ConfirmDialog dialog) {
      this.dialog = dialog;
    }

    @Override public final void doClick(View view) {
      dialog.onOK();
    }
  }
}
