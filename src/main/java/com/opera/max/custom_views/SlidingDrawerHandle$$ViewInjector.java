/*
 * Binds the three child views of a SlidingDrawerHandle by id. inject looks up each required view
 * in source through the finder and writes it into a field named by string through
 * InjectUtils.setMember. reset writes null into the same three fields. The field names must match
 * the declarations in SlidingDrawerHandle, because they are resolved only by name.
 */
package com.opera.max.custom_views;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;

import com.drarino.max.sdk.R;

public class SlidingDrawerHandle$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.opera.max.custom_views.SlidingDrawerHandle target, Object source, boolean debug) {
    View view;
    view = finder.findRequiredView(source, R.id.v5_tv_remain, "field 'mTextView'");
    // A view is set only when the finder returned one. A null result leaves the field unchanged.
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mTextView", view, debug);
    }
    view = finder.findRequiredView(source, R.id.v5_drag_arrow, "field 'mArrow'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mArrow", view, debug);
    }
    view = finder.findRequiredView(source, R.id.v5_frame_handle, "field 'mFrameHandle'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mFrameHandle", view, debug);
    }
  }

  public static void reset(com.opera.max.custom_views.SlidingDrawerHandle target, boolean debug) {
    InjectUtils.setMember(target, target.getClass(), "mTextView", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mArrow", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mFrameHandle", null, debug);
  }
}
