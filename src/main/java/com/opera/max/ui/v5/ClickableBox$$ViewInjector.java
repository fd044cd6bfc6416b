/*
 * Binds the four child views of a ClickableBox to its fields by name, and clears them again.
 * inject looks up each view by resource id in the given source through the finder. Each view it
 * finds is written into the private field of the same name on the target's runtime class. reset
 * writes null into those same four fields. The name strings must match the fields declared in
 * ClickableBox, because the members are found by that text.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;

import com.drarino.max.sdk.R;

public class ClickableBox$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ClickableBox target, Object source, boolean debug) {
    View view;
    // The third argument describes, for the finder, which field this required view is meant for.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleView'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mTitleView", view, debug);
    }
    view = finder.findRequiredView(source, R.id.detail, "field 'mDetailView'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mDetailView", view, debug);
    }
    view = finder.findRequiredView(source, R.id.notifier, "field 'mNotifier'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mNotifier", view, debug);
    }
    view = finder.findRequiredView(source, R.id.image_detail, "field 'mImageDetailView'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mImageDetailView", view, debug);
    }
  }

  public static void reset(ClickableBox target, boolean debug) {
    InjectUtils.setMember(target, target.getClass(), "mTitleView", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mDetailView", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mNotifier", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mImageDetailView", null, debug);
  }
}
