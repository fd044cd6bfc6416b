/*
 * Binds the two child views that TimelineItemMaxInstalled declares with @InjectView, looking each
 * one up by its layout id, and clears them again on reset.
 */
package com.opera.max.ui.v5.timeline;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;

import com.drarino.max.sdk.R;

public class TimelineItemMaxInstalled$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, TimelineItemMaxInstalled target, Object source, boolean isExtension) {
    View view;
    // The quoted string names the target field, and InjectUtils.setMember gets the field by that
    // name, so renaming mStamp or mSegment means changing these strings too.
    view = finder.findRequiredView(source, R.id.v2_timeline_item_max_installed_stamp, "field 'mStamp'");
    if (view != null)
      InjectUtils.setMember(target, target.getClass(), "mStamp", view, isExtension);

    view = finder.findRequiredView(source, R.id.v2_timeline_item_segment, "field 'mSegment'");
    if (view != null)
      InjectUtils.setMember(target, target.getClass(), "mSegment", view, isExtension);

  }

  /**
   * Sets both fields back to null in the same order inject filled them.
   */
  public static void reset(TimelineItemMaxInstalled target, boolean _finalize) {
    InjectUtils.setMember(target, target.getClass(), "mStamp", null, _finalize);

    InjectUtils.setMember(target, target.getClass(), "mSegment", null, _finalize);

  }

}
