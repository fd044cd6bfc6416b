/*
 * Binds the title and option views of a ComboBox into its fields by name, after looking each one
 * up by id in the source; reset sets both fields back to null. The name strings must match the
 * fields declared in ComboBox.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;

import com.drarino.max.sdk.R;

public class ComboBox$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ComboBox target, Object source, boolean debug) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleView'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mTitleView", view, debug);
    }
    view = finder.findRequiredView(source, R.id.option, "field 'mOptionView'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mOptionView", view, debug);
    }
  }

  public static void reset(ComboBox target, boolean debug) {
    InjectUtils.setMember(target, target.getClass(), "mTitleView", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mOptionView", null, debug);
  }
}
